/*
 * Account-and-password login dialog, together with a static postLogin that any caller with a URL
 * and parameters can use. The login button checks that both fields are non-empty and then posts
 * them. postLogin parses the answer on the main thread, updates GarmeVikSDKBean's switches and the
 * current user, tells the game of success or failure, and closes the screens. The code-login
 * button swaps this dialog for the SMS code screen.
 */
package garmevik.jedigames.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import garmevik.jedigames.platform.GarmeVikPlatform;
import garmevik.jedigames.platform.GarmeVikPlatformLogger;
import garmevik.jedigames.platform.callback.GarmeVikRequestCallback;
import garmevik.jedigames.platform.garmeVikConst.GarmeVikPlatformConst;
import garmevik.jedigames.platform.http.GarmeVikHttpParams;
import garmevik.jedigames.platform.http.GarmeVikHttpRequest;
import garmevik.jedigames.platform.model.GarmeVikSDKBean;
import garmevik.jedigames.platform.ui.view.GarmeVikShowUi;
import garmevik.jedigames.platform.util.GarmeVikRESFinder;
import garmevik.jedigames.platform.util.GarmeVikUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号密码登录
 */
public class GarmeVikActivityLogin extends Dialog {

    private Activity mContext;
    private EditText etAccount;
    private EditText etPassword;

    public GarmeVikActivityLogin(Context context) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
        mContext = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(mContext, "layout", "garmevik_dialog_login"));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setCancelable(false);
        // The fields are looked up once here; the click handler reads their text at click time.
        etAccount = findViewById(GarmeVikRESFinder.getId(mContext, "id", "garmevik_et_account"));
        etPassword = findViewById(GarmeVikRESFinder.getId(mContext, "id", "garmevik_et_password"));

        findViewById(GarmeVikRESFinder.getId(mContext, "id", "garmevik_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String account = etAccount.getText().toString();
                String password = etPassword.getText().toString();
                // An empty account or password shows a toast and sends nothing; whitespace-only
                // text is not empty, so it is sent.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    GarmeVikUtil.showToast(mContext, "请输入账号和密码");
                    return;
                }
                // This dialog is passed in so that postLogin dismisses it after a successful
                // login.
                postLogin(mContext, GarmeVikPlatformConst.URL_LOGIN, GarmeVikHttpParams.userLogin(account, password), GarmeVikActivityLogin.this);
            }
        });
        findViewById(GarmeVikRESFinder.getId(mContext, "id", "garmevik_code_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new GarmeVikActivityCodeLogin(mContext).show();
                dismiss();
            }
        });
    }

    /**
     * Posts a login and handles its answer as the SMS code login does; on success the entrance
     * and the given dialog, if any, close.
     */
    public static void postLogin(final Activity activity, String url, String params, final Dialog dialog) {
        GarmeVikHttpRequest.doPost(activity, url, params, new GarmeVikRequestCallback() {
            @Override
            public void onSuccess(String info) throws JSONException {
                GarmeVikPlatformLogger.doLogger(info);
                JSONObject json = new JSONObject(info);
                // Code 0 means success; any other value is a failure, and its msg is shown to the
                // player.
                if (json.getInt("code") == 0) {
                    JSONObject data = new JSONObject(json.getString("data"));
                    // Each of these reads throws JSONException when its field is missing, which
                    // ends this callback. A field missing above loginCallback stops the login
                    // before the user is saved; one missing below it stops only the report to the
                    // game.
                    GarmeVikSDKBean.showCheckIdcard = data.getInt("show_check_idcard");
                    GarmeVikSDKBean.realVerifyTips = data.getString("show_idcard_tip_msg");
                    GarmeVikPlatform.getInstance().loginCallback(data);
                    GarmeVikSDKBean.isForceIdcard = data.getInt("is_force_idcard");
                    GarmeVikSDKBean.isShowIDcard = data.getInt("show_idcard");
                    GarmeVikSDKBean.isShowBindPhone = data.getInt("show_bindphone");
                    // Reported only after loginCallback has filled the current user that
                    // doCpLoginCallback reads.
                    GarmeVikPlatform.getInstance().doCpLoginCallback(false);
                    // closeEntrance runs first; with a null dialog, only the entrance is closed.
                    GarmeVikShowUi.closeEntrance(activity);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } else {
                    // The game is told of the failure first, and then the player sees the server's
                    // msg.
                    GarmeVikPlatform.getInstance().loginFail();
                    GarmeVikUtil.showToast(activity, json.getString("msg"));
                }
            }

            @Override
            public void onError(String errorMsg) {
                // A network failure shows the generic message from GarmeVikHttpRequest and then
                // reports failure, the opposite order from the branch above.
                GarmeVikUtil.showToast(activity, errorMsg);
                GarmeVikPlatform.getInstance().loginFail();
            }
        });
    }
}
