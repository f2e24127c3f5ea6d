/*
 * Tracks game-role events per account. submitRoleInfo sends an account's first report to
 * createRole and marks that account in preferences; later reports go to enterGame, which remembers
 * the current server and role and passes level rises to roleUpdate. A single eagerly created
 * instance holds this state. init must run first, because the preference helpers read from the
 * stored Activity.
 */
package garmevik.jedigames.platform.localcache;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class GarmeVikDataHelper {

    private String mEndpoint = "cn-hangzhou.log.aliyuncs.com";
    private String mProject = "jedi-logs";

    private boolean mUserEntered = false;
    private String mServerId = null;
    private String mRoleId = null;

    private Activity mActivity;

    private static GarmeVikDataHelper sInstance = new GarmeVikDataHelper();

    public static GarmeVikDataHelper getInstance() {
        return sInstance;
    }

    public void init(Activity activity, String currentLoginAccount, String tongdunChannel) {

        this.mActivity = activity;
    }


    public void createRole(String currentLoginAccount, String serverId, String roleId, int level) {

    }

    public void roleUpdate(String currentLoginAccount, String serverId, String roleId, int level) {

    }

    public void PlatformLoginSuccess(String currentLoginAccount) {
    }

    public void setPushId(String pushId) {

    }

    public void submitRoleInfo(String accountId, String serverId, String roleId, int level, String party, String roleName) {

        // The per-account flag lives in the activity's preferences beyond the process, so
        // createRole fires once per account on this device until those preferences are cleared.
        if (!getCreateRole(accountId)) {
            createRole(accountId, serverId, roleId, level);
            setCreateRole(accountId);
        } else {
            enterGame(accountId, serverId, roleId, level, party, roleName);
        }
    }


    public void enterGame(String accountId, String serverId, String roleId, int level, String party, String roleName) {

        // Short-circuit order matters: on the first entry mUserEntered is false, so the equals
        // calls on the still-null server and role ids are never reached.
        if (mUserEntered == false || mServerId.equals(serverId) == false || mRoleId.equals(roleId) == false) {
            mUserEntered = true;
            mServerId = serverId;
            mRoleId = roleId;

        } else {
            // mlevel is not set on entry. For example, entering at level 10 leaves mlevel at 0, so
            // the next same-role call at level 10 still calls roleUpdate and sets mlevel to 10.
            if (level > mlevel) {
                mlevel = level;
                roleUpdate(accountId, serverId, roleId, level);
            }

        }

    }


    private boolean getCreateRole(String account) {
        SharedPreferences sp = mActivity.getPreferences(Context.MODE_PRIVATE);
        return sp.getBoolean("jedidata_"+account, false);
    }

    private void setCreateRole(String account) {
        SharedPreferences sp = mActivity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("jedidata_"+account, true);
        editor.commit();

    }
    private int mlevel;

}
