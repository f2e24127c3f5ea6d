/*
 * Holds the SDK's process-wide state in a lazily created singleton and runs its flows against the
 * server. init stores the Activity in sActivity and fills GarmeVikSDKBean's device fields, so it
 * must run before doLogin, doPay or any dialog, since all of them use sActivity. Login either
 * reuses a saved token or shows the entrance. The dialogs then call loginCallback to make the user
 * current, and doCpLoginCallback or loginFail to report to the game. doPay stores the new order's
 * number and callback, and the next onResume consumes them to query that order once.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import garmevik.jedigames.platform.callback.GarmeVikActionCallback;
import garmevik.jedigames.platform.callback.GarmeVikCallback;
import garmevik.jedigames.platform.callback.GarmeVikPayCallback;
import garmevik.jedigames.platform.callback.GarmeVikRequestCallback;
import garmevik.jedigames.platform.garmeVikConst.GarmeVikPlatformConst;
import garmevik.jedigames.platform.http.GarmeVikHttpParams;
import garmevik.jedigames.platform.http.GarmeVikHttpRequest;
import garmevik.jedigames.platform.localcache.GarmeVikLoginTokenUser;
import garmevik.jedigames.platform.localcache.GarmeVikLoginUIUser;
import garmevik.jedigames.platform.model.GarmeVikSDKBean;
import garmevik.jedigames.platform.model.HuChipayInfo;
import garmevik.jedigames.platform.ui.view.GarmeVikShowUi;
import garmevik.jedigames.platform.util.GarmeVikUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台入口：初始化、登录、注销、支付
 */
public class GarmeVikPlatform {

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static GarmeVikPlatform sInstance;
    /**
     * Static so that dialogs and request callbacks can reach the Activity passed to init; it is
     * null until init runs.
     */
    public static Activity sActivity;

    /**
     * Starts with a null account and token; doLogout resets it to this empty user.
     */
    public UserInfo mUserInfo = new UserInfo(null, null);
    /**
     * Read by GarmeVikPlatformLogger to decide whether server answers are logged.
     */
    boolean isDebug;
    private GarmeVikActionCallback mActionCallback;
    private GarmeVikCallback mLoginCallback;
    /**
     * Set only once an order has been created, and read together with mPendingTransNo in onResume.
     */
    private GarmeVikPayCallback mPayCallback;
    // 已下单、等待游戏回到前台后查询结果的订单
    private String mPendingTransNo;

    public static GarmeVikPlatform getInstance() {
        if (sInstance == null) {
            sInstance = new GarmeVikPlatform();
        }
        return sInstance;
    }

    public static class UserInfo {
        private final String account;
        private final String token;

        UserInfo(String account, String token) {
            this.account = account;
            this.token = token;
        }

        public String getUserAccount() {
            return account;
        }

        public String getUserToken() {
            return token;
        }
    }

    public void init(Activity activity) {
        sActivity = activity;
        GarmeVikSDKBean.packageName = activity.getPackageName();
        GarmeVikSDKBean.androidID = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID also serves as device_num.
        GarmeVikSDKBean.device_num = GarmeVikSDKBean.androidID;
        GarmeVikSDKBean.device_type = Build.MODEL;
        GarmeVikSDKBean.device_os = "android";
        GarmeVikSDKBean.device_system = Build.VERSION.RELEASE;
        GarmeVikSDKBean.device_factory = Build.MANUFACTURER;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Screen size as width*height in pixels, for example 1080*2340.
        GarmeVikSDKBean.device_screen = metrics.widthPixels + "*" + metrics.heightPixels;
        GarmeVikSDKBean.sdk_version = jedi.cabbagesdk.module.BuildConfig.VERSION_NAME;
        GarmeVikLoginUIUser.readLocalUser(activity);
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public void setActionCallback(GarmeVikActionCallback actionCallback) {
        mActionCallback = actionCallback;
    }

    /**
     * With a saved login the token is checked with the server; otherwise the entrance shows.
     */
    public void doLogin(GarmeVikCallback callback) {
        mLoginCallback = callback;
        // A non-null map from the token store means an earlier login was saved; doLogout asks the
        // store to delete that token.
        Map<String, String> tokenUser = GarmeVikLoginTokenUser.getTokenUser(sActivity);
        if (tokenUser != null) {
            GarmeVikTokenAutoLogin.autoLoginWithToken(sActivity, tokenUser);
        } else {
            GarmeVikShowUi.showEntrance(sActivity);
        }
    }

    /**
     * Makes the answer's user current and saves it for the next token login.
     */
    public void loginCallback(JSONObject data) throws JSONException {
        // getString throws JSONException if account, user_id or token is missing, before any state
        // changes here; the request callback that called this then ends without reporting.
        String account = data.getString("account");
        String userId = data.getString("user_id");
        String token = data.getString("token");
        mUserInfo = new UserInfo(account, token);
        GarmeVikSDKBean.currentAccount = account;
        GarmeVikSDKBean.currentUserId = userId;
        GarmeVikSDKBean.currentToken = token;
        GarmeVikLoginTokenUser.saveTokenUser(sActivity, account, userId, token);
        // The optional fields use optString, so a missing phone or ID field is stored as an empty
        // string instead of throwing.
        GarmeVikLoginUIUser.writeLocalUser(sActivity, account, "", GarmeVikUtil.getStringDate(),
                data.optString("phone"), data.optString("idcard_num"), data.optString("idcard_name"), token, userId);
    }

    /**
     * Hands the current user to the game. No caller here switches accounts, so the flag is
     * always false.
     */
    public void doCpLoginCallback(boolean isSwitchAccount) {
        if (mLoginCallback != null) {
            // Reports success with code 0, passing the user id, token and account from
            // GarmeVikSDKBean, which loginCallback must have filled first; the remaining slots are
            // empty strings and 0.
            mLoginCallback.callback(0, GarmeVikSDKBean.currentUserId, GarmeVikSDKBean.currentToken,
                    GarmeVikSDKBean.currentAccount, "", "", "", "", 0);
        }
    }

    public void loginFail() {
        if (mLoginCallback != null) {
            // Code -1, with every other slot null or 0, marks a failed login.
            mLoginCallback.callback(-1, null, null, null, null, null, null, null, 0);
        }
    }

    /**
     * Forgets the saved login and the current user, so the next doLogin shows the entrance.
     */
    public void doLogout() {
        GarmeVikLoginTokenUser.deleteToken(sActivity, mUserInfo.getUserToken());
        mUserInfo = new UserInfo(null, null);
        GarmeVikSDKBean.currentAccount = null;
        GarmeVikSDKBean.currentUserId = null;
        GarmeVikSDKBean.currentToken = null;
    }

    /**
     * Creates the order and opens its pay page; the result is asked for in onResume.
     */
    public void doPay(HuChipayInfo payInfo, final GarmeVikPayCallback callback) {
        // The order request runs on a background thread; both branches below run later on the main
        // thread.
        GarmeVikHttpRequest.doPost(sActivity, GarmeVikPlatformConst.URL_CREATE_ORDER, GarmeVikHttpParams.createOrder(payInfo), new GarmeVikRequestCallback() {
            @Override
            public void onSuccess(String info) throws JSONException {
                GarmeVikPlatformLogger.doLogger(info);
                JSONObject json = new JSONObject(info);
                if (json.getInt("code") == 0) {
                    // The data field is itself a JSON string, so it is parsed a second time.
                    JSONObject data = new JSONObject(json.getString("data"));
                    String payUrl = data.getString("pay_url");
                    // The transaction number and callback are kept only on success; a failed order
                    // reports -1 at once and leaves nothing pending.
                    mPendingTransNo = data.getString("trans_no");
                    mPayCallback = callback;
                    // Opens the pay URL in whatever handles ACTION_VIEW, which sends the game to
                    // the background; the result is gathered in onResume.
                    sActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)));
                } else {
                    GarmeVikUtil.showToast(sActivity, json.getString("msg"));
                    callback.callback(-1, null);
                }
            }

            @Override
            public void onError(String errorMsg) {
                GarmeVikUtil.showToast(sActivity, errorMsg);
                callback.callback(-1, null);
            }
        });
    }

    /**
     * Back from the pay page: asks once for the pending order's state.
     */
    public void onResume() {
        // With no pending order, a resume does nothing, so ordinary returns to the game send no
        // request.
        if (mPendingTransNo == null) {
            return;
        }
        final String transNo = mPendingTransNo;
        final GarmeVikPayCallback callback = mPayCallback;
        // Cleared before the request, so a second resume while the request is in flight cannot
        // query or report the same order twice.
        mPendingTransNo = null;
        // The query is by user, not by order; the loop below looks for this order in the returned
        // list.
        GarmeVikHttpRequest.doPost(sActivity, GarmeVikPlatformConst.URL_CHECK_ORDER_STATE, GarmeVikHttpParams.checkOrderState(GarmeVikSDKBean.currentUserId), new GarmeVikRequestCallback() {
            @Override
            public void onSuccess(String info) throws JSONException {
                GarmeVikPlatformLogger.doLogger(info);
                JSONObject json = new JSONObject(info);
                // A non-zero code or a missing data array leaves orders null, so the loop is
                // skipped and failure is reported.
                JSONArray orders = json.getInt("code") == 0 ? json.optJSONArray("data") : null;
                for (int i = 0; orders != null && i < orders.length(); i++) {
                    JSONObject order = orders.getJSONObject(i);
                    // Only status 1 counts as paid. For example, an entry with this trans_no but
                    // status 0 is passed over, and if no entry matches, -1 is reported with the
                    // number.
                    if (transNo.equals(order.getString("trans_no")) && order.getInt("status") == 1) {
                        callback.callback(0, transNo);
                        return;
                    }
                }
                callback.callback(-1, transNo);
            }

            @Override
            public void onError(String errorMsg) {
                // A network failure reports -1, and the order is not put back as pending, so it is
                // not checked again.
                callback.callback(-1, transNo);
            }
        });
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
