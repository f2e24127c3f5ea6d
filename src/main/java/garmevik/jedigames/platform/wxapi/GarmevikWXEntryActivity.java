/*
 * Connects a host Activity to the WeChat Open SDK for login. regToWx binds the activity, creates
 * the API object, registers a receiver that registers the app id with WeChat, and shows a loading
 * screen that any touch dismisses. wxLogin sends an auth request; onNewIntent hands the activity's
 * intent to the SDK with a caller-supplied handler, and onResp acts on a response. On success the
 * auth code is posted to the third-login URL, reply flags are copied into GarmeVikSDKBean static
 * fields, and platform login callbacks fire. regToWx must run first, because every other method
 * dereferences mActivity or api.
 */
package garmevik.jedigames.platform.wxapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import garmevik.jedigames.platform.GarmeVikPlatform;
import garmevik.jedigames.platform.GarmeVikPlatformLogger;
import garmevik.jedigames.platform.callback.GarmeVikRequestCallback;
import garmevik.jedigames.platform.http.GarmeVikHttpParams;
import garmevik.jedigames.platform.http.GarmeVikHttpRequest;
import garmevik.jedigames.platform.garmeVikConst.GarmeVikPlatformConst;
import garmevik.jedigames.platform.model.GarmeVikSDKBean;
import garmevik.jedigames.platform.ui.view.GarmeVikShowUi;
import garmevik.jedigames.platform.util.GarmeVikRESFinder;
import garmevik.jedigames.platform.util.GarmeVikUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GarmevikWXEntryActivity {
    /**
     * Read once when this class is initialized, so later changes to GarmeVikSDKBean.wechatId are
     * not seen; the same id is used for createWXAPI and registerApp.
     */
    private static final String APP_ID = GarmeVikSDKBean.wechatId;

    private IWXAPI api;
    /**
     * Holds the activity passed to regToWx; all toasts and finish calls go through it, so it must
     * be set before any other method runs.
     */
    private Activity mActivity;
    /**
     * One lazily created instance shared by all callers, which keeps only the most recently
     * registered activity and API object.
     */
    private static GarmevikWXEntryActivity sInstance = null;

    public static GarmevikWXEntryActivity getInstance() {
        if (sInstance == null) {
            sInstance = new GarmevikWXEntryActivity();
        }
        return sInstance;
    }

    public void wxLogin() {
        // With no API object or no WeChat app, no auth request can be sent, so the user is told to
        // install WeChat and the waiting activity is closed.
        if (api == null || !api.isWXAppInstalled()) {
            GarmeVikUtil.showToast(mActivity, "请先安装微信");
            if (!mActivity.isFinishing()) {
                mActivity.finish();
            }
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope; the server receives only the code returned for it.
        req.scope = "snsapi_userinfo";

        boolean sendReq = api.sendReq(req);
        Log.d("GarmevikWXEntryActivity ", "sendReq result:" + sendReq);
        // When sendReq returns false nothing else here closes the activity, so it is finished now;
        // on true it stays open on the loading screen until a response or a touch.
        if (!sendReq && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    public void regToWx(Activity activity) {
        mActivity = activity;
        // The third argument is the SDK's checkSignature flag.
        api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
        // Listens for the SDK's refresh broadcast; it must be undone by unregister on this same
        // activity.
        activity.registerReceiver(broadcastReceiver, new IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP));
        // Replaces the activity's content with the layout named garmevik_http_loading, looked up
        // at runtime by type and name.
        activity.setContentView(GarmeVikRESFinder.getId(activity, "layout", "garmevik_http_loading"));
        activity.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the window closes the activity, and returning true consumes the
                // event.
                activity.finish();
                return true;
            }
        });
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 将该app注册到微信
            boolean registerApp = api.registerApp(APP_ID);
            // A failed registration closes the activity; the result is logged either way.
            if (!registerApp && !mActivity.isFinishing()) {
                mActivity.finish();
            }
            Log.d("GarmevikWXEntryActivity ", "register result:" + registerApp);
        }
    };

    public void unregister() {
        // Android throws IllegalArgumentException if this receiver is not registered on mActivity,
        // for example when unregister is called twice.
        mActivity.unregisterReceiver(broadcastReceiver);
    }

    public void onNewIntent(IWXAPIEventHandler iwxapiEventHandler) {
        // Handles mActivity.getIntent(), not an intent passed in, so the caller must have set the
        // new intent on the activity first; a false result closes the activity.
        boolean handleIntent = api.handleIntent(mActivity.getIntent(), iwxapiEventHandler);
        if (!handleIntent && !mActivity.isFinishing()) {
            mActivity.finish();
        }
        Log.d("GarmevikWXEntryActivity ", "handleIntent result:" + handleIntent);
    }

    public void onResp(BaseResp baseResp) {
        Log.d("GarmevikWXEntryActivity ", "onResp");
        // Only login and send-message responses are acted on; any other type does nothing.
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH: // 登录回调
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                // An errCode not listed here matches no case, so nothing happens and the activity
                // stays open.
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_BAN:
                    case BaseResp.ErrCode.ERR_UNSUPPORT: // 授权不支持
                    case BaseResp.ErrCode.ERR_SENT_FAILED: // 发送失败
                    case BaseResp.ErrCode.ERR_COMM: // 错误
                        GarmeVikUtil.showToast(mActivity, "登录失败:" + baseResp.errCode + " " + baseResp.errStr);
                        if (!mActivity.isFinishing()) {
                            mActivity.finish();
                        }
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED: // 用户拒绝授权
                    case BaseResp.ErrCode.ERR_USER_CANCEL: // 用户取消
                        GarmeVikUtil.showToast(mActivity, "取消登录");
                        if (!mActivity.isFinishing()) {
                            mActivity.finish();
                        }
                        break;
                    case BaseResp.ErrCode.ERR_OK: // 用户同意
                        // The one-time auth code from WeChat, forwarded to the server as the
                        // wechat third-login credential.
                        final String code = resp.code; //即为所需的code
                        GarmeVikHttpRequest.doPost(mActivity, GarmeVikPlatformConst.URL_THIRD_LOGIN, GarmeVikHttpParams.thirdLogin(GarmeVikSDKBean.ThirdLoginType.wechat, code), new GarmeVikRequestCallback() {
                            @Override
                            public void onSuccess(String response) {
                                GarmeVikPlatformLogger.doLogger(GarmeVikSDKBean.ThirdLoginType.wechat + ":  " + response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // The server's status code; this local hides the WeChat code
                                    // declared outside the callback.
                                    int code = jsonObject.getInt("code");
                                    if (code == 0) {
                                        // The data value is read as a string and parsed again as
                                        // its own JSON object.
                                        JSONObject dataobj = new JSONObject(jsonObject.getString("data"));
                                        GarmeVikSDKBean.showCheckIdcard = dataobj.getInt("show_check_idcard");
                                        GarmeVikSDKBean.realVerifyTips = dataobj.getString("show_idcard_tip_msg");
                                        Log.d("garmevik", "showCheckIdcard =" + GarmeVikSDKBean.showCheckIdcard);
                                        final String token = dataobj.getString("token");
                                        final String account = dataobj.getString("phone");
                                        String idCardNo = "";
                                        // getString throws JSONException when the key is absent,
                                        // which sends the whole login to the catch block; an empty
                                        // value just leaves the default.
                                        if (!TextUtils.isEmpty(dataobj.getString("idcard_num"))) {
                                            idCardNo = dataobj.getString("idcard_num");
                                        }
                                        String idCardName = "";
                                        if (!TextUtils.isEmpty(dataobj.getString("idcard_name"))) {
                                            idCardName = dataobj.getString("idcard_name");
                                        }
                                        final String uid = dataobj.getString("user_id");
                                        final String jtAccount = dataobj.getString("account");
                                        // Receives the whole data object; the three flags below
                                        // are stored after this call, so anything it reads from
                                        // them synchronously still sees their earlier values.
                                        GarmeVikPlatform.getInstance().loginCallback(dataobj);
                                        final String isIdCard = dataobj.getString("is_idcard");
                                        GarmeVikSDKBean.isForceIdcard = dataobj.getInt("is_force_idcard");
                                        GarmeVikSDKBean.isShowIDcard = dataobj.getInt("show_idcard");
                                        GarmeVikSDKBean.isShowBindPhone = dataobj.getInt("show_bindphone");
                                        GarmeVikPlatform.getInstance().doCpLoginCallback(false);
                                        // Closes the entrance on GarmeVikPlatform.sActivity, which
                                        // is not necessarily mActivity.
                                        GarmeVikShowUi.closeEntrance(GarmeVikPlatform.sActivity);
                                    } else {
                                        // A nonzero code reports failure first, then shows the
                                        // server's msg text.
                                        GarmeVikPlatform.getInstance().loginFail();
                                        String msg = jsonObject.getString("msg");
                                        GarmeVikUtil.showToast(mActivity, msg);
                                    }
                                    // Reached after both the success and the failure branch, so a
                                    // parsed reply always ends the activity.
                                    if (!mActivity.isFinishing()) {
                                        mActivity.finish();
                                    }
                                } catch (JSONException e) {
                                    // Malformed JSON or any missing key ends here: login fails and
                                    // the activity is finished without the isFinishing check.
                                    GarmeVikPlatform.getInstance().loginFail();
                                    Toast.makeText(mActivity, "抖音登录参数异常", Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                    mActivity.finish();
                                }

                            }

                            @Override
                            public void onError(String response) {
                                // Transport errors report failure and show the response text as
                                // the toast.
                                GarmeVikPlatform.getInstance().loginFail();
                                GarmeVikUtil.showToast(mActivity, response);
                                if (!mActivity.isFinishing()) {
                                    mActivity.finish();
                                }
                            }
                        });
                        break;
                }
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                // A send-message result closes the activity whatever its errCode.
                mActivity.finish();
                break;
        }
    }
}
