/*
 * Static entry points that open the SDK's dialogs on a given Activity. Most calls build a fresh
 * dialog each time. The login entrance is cached in two static fields instead, so repeated
 * showEntrance calls for the same Activity reuse one dialog, and closeEntrance can dismiss it
 * later from elsewhere, as after a third-party login. showPhoneQuickLogin opens no screen of its
 * own and goes straight to GarmeVikActivityLogin.postLogin with the quick-login URL and
 * parameters.
 */
package garmevik.jedigames.platform.ui.view;

import android.app.Activity;

import garmevik.jedigames.platform.callback.GarmeVikDialogTipsCallback;
import garmevik.jedigames.platform.garmeVikConst.GarmeVikPlatformConst;
import garmevik.jedigames.platform.http.GarmeVikHttpParams;
import garmevik.jedigames.platform.ui.dialog.GarmeVikActivityDeleteConfirm;
import garmevik.jedigames.platform.ui.dialog.GarmeVikActivityDeleteTips;
import garmevik.jedigames.platform.ui.dialog.GarmeVikActivityEntrance;
import garmevik.jedigames.platform.ui.dialog.GarmeVikActivityLogin;
import garmevik.jedigames.platform.ui.dialog.GarmeVikActivityRule;
import garmevik.jedigames.platform.ui.dialog.GarmeVikActivitySecurity;

/**
 * 打开 SDK 界面
 */
public class GarmeVikShowUi {

    // 登录入口只有一个，第三方登录成功后由 closeEntrance 关闭
    private static GarmeVikActivityEntrance sEntrance;
    /**
     * The Activity the cached entrance was built on, compared by identity to tell when the
     * entrance must be rebuilt.
     */
    private static Activity sEntranceActivity;

    public static void showEntrance(Activity activity) {
        // The entrance is rebuilt when none exists yet or the caller is another Activity, such as
        // a recreated game Activity, so the dialog is not tied to an old window.
        if (sEntrance == null || sEntranceActivity != activity) {
            sEntrance = new GarmeVikActivityEntrance(activity);
            sEntranceActivity = activity;
        }
        // Guards against a second show on a dialog already visible, so calling this twice still
        // gives one entrance.
        if (!sEntrance.isShowing()) {
            sEntrance.show();
        }
    }

    public static void closeEntrance(Activity activity) {
        // Dismisses the cached entrance whatever Activity is passed. The instance is kept, so a
        // later showEntrance for the same Activity shows it again.
        if (sEntrance != null && sEntrance.isShowing()) {
            sEntrance.dismiss();
        }
    }

    public static void showLoginUI(Activity activity) {
        new GarmeVikActivityLogin(activity).show();
    }

    /**
     * 本机号码一键登录：以运营商 token 登录
     */
    public static void showPhoneQuickLogin(Activity activity) {
        // Sends the login request directly; the trailing null is passed through to postLogin as
        // is.
        GarmeVikActivityLogin.postLogin(activity, GarmeVikPlatformConst.URL_UNVS_LOGIN, GarmeVikHttpParams.unvsLogin(), null);
    }

    public static void showRuleDialog(Activity activity, String url) {
        new GarmeVikActivityRule(activity, url).show();
    }

    public static void showDeleteConfirm(Activity activity, GarmeVikDialogTipsCallback callback) {
        new GarmeVikActivityDeleteConfirm(activity, callback).show();
    }

    public static void showDeleteTips(Activity activity) {
        new GarmeVikActivityDeleteTips(activity).show();
    }

    public static void showSecurityUI(Activity activity) {
        new GarmeVikActivitySecurity(activity).show();
    }
}
