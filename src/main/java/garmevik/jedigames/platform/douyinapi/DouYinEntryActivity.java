/*
 * Signs a user in through Douyin authorization and sends the returned auth code to the server for
 * an SDK login. onCreate requests authorization at once. Douyin delivers its answer as an intent
 * to this activity, and onNewIntent hands it to the Douyin API, which calls back onResp or
 * onErrorIntent. A successful authorization posts the code to the third-party login endpoint; on
 * response code 0 it fills GarmeVikSDKBean's verification flags, reports the login to
 * GarmeVikPlatform and closes the login entrance on the game's activity. The outcome paths of
 * onResp and onErrorIntent, and a refused authorize call, finish this activity, and on failure
 * they call loginFail.
 */
package garmevik.jedigames.platform.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import garmevik.jedigames.platform.GarmeVikPlatform;
import garmevik.jedigames.platform.GarmeVikPlatformLogger;
import garmevik.jedigames.platform.callback.GarmeVikRequestCallback;
import garmevik.jedigames.platform.http.GarmeVikHttpParams;
import garmevik.jedigames.platform.http.GarmeVikHttpRequest;
import garmevik.jedigames.platform.garmeVikConst.GarmeVikPlatformConst;
import garmevik.jedigames.platform.model.GarmeVikSDKBean;
import garmevik.jedigames.platform.ui.view.GarmeVikShowUi;
import garmevik.jedigames.platform.util.GarmeVikUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DouYinEntryActivity extends Activity implements IApiEventHandler {
    private DouYinOpenApi douYinOpenApi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API must exist before login() and before any onNewIntent call, since both use it.
        douYinOpenApi = DouYinOpenApiFactory.create(this);
        login();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the Douyin response instead of the intent that first
        // started the activity.
        setIntent(intent);
        // A response that arrives after finish() is ignored, so a closing activity does not start
        // a second login request.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // Only this path hands an intent to the Douyin API; the intent that created the activity
        // is never passed to handleIntent.
        douYinOpenApi.handleIntent(getIntent(), this);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // 2: 授权响应
        if (resp.getType() == 2) {
            Authorization.Response response = (Authorization.Response) resp;
            if (resp.isSuccess()) {
                String authCode = response.authCode;
                // The auth code is sent with the douyin login type, and the server's JSON reply
                // decides the result.
                GarmeVikHttpRequest.doPost(this, GarmeVikPlatformConst.URL_THIRD_LOGIN, GarmeVikHttpParams.thirdLogin(GarmeVikSDKBean.ThirdLoginType.douyin, authCode), new GarmeVikRequestCallback() {
                    @Override
                    public void onSuccess(String info) {

                        GarmeVikPlatformLogger.doLogger(GarmeVikSDKBean.ThirdLoginType.douyin+":  "+info);

                        try {

                            JSONObject jsonObjectAccount = new JSONObject(info);
                            int accountCode = jsonObjectAccount.getInt("code");
                            // Code 0 means success; any other code carries a readable msg that is
                            // shown to the user.
                            if(accountCode == 0){
                                JSONObject data = new JSONObject(jsonObjectAccount.getString("data"));

                                GarmeVikSDKBean.showCheckIdcard = data.getInt("show_check_idcard");

                                GarmeVikSDKBean.realVerifyTips = data.getString("show_idcard_tip_msg");

                                Log.d("garmevik", "showCheckIdcard ="+GarmeVikSDKBean.showCheckIdcard);

                                String resultToken  = data.getString("token");
                                String resultPhone  = data.getString("phone");
                                String idcard_num = data.getString("idcard_num");
                                String idcard_name = data.getString("idcard_name");

                                String userId = data.getString("user_id");
                                String account = data.getString("account");

                                // loginCallback receives the data object before the flags below
                                // are set, while doCpLoginCallback runs after them.
                                GarmeVikPlatform.getInstance().loginCallback(data);
                                String isIdcard = data.getString("is_idcard");
                                GarmeVikSDKBean.isForceIdcard = data.getInt("is_force_idcard");
                                GarmeVikSDKBean.isShowIDcard =data.getInt("show_idcard");
                                GarmeVikSDKBean.isShowBindPhone =data.getInt("show_bindphone");
                                GarmeVikPlatform.getInstance().doCpLoginCallback(false);

                                // The entrance is closed on GarmeVikPlatform.sActivity, the
                                // activity held by the platform, because this entry activity
                                // finishes right after.
                                GarmeVikShowUi.closeEntrance(GarmeVikPlatform.sActivity);

                            }else{
                                String msg = jsonObjectAccount.getString("msg");
                                GarmeVikPlatform.getInstance().loginFail();

                                GarmeVikUtil.showToast(DouYinEntryActivity.this,msg);
                            }


                            // This is reached after both the success branch and the error-code
                            // branch, so the entry activity closes whenever the server has
                            // answered with valid JSON.
                            if (!isFinishing()) {
                                finish();
                            }

                        } catch (JSONException e) {
                            // Unlike the token login, a malformed or incomplete reply is caught
                            // here and turned into a failed login.
                            Toast.makeText(DouYinEntryActivity.this, "抖音登录参数异常", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                            if (!isFinishing()) {
                                finish();
                            }
                            GarmeVikPlatform.getInstance().loginFail();
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        GarmeVikPlatform.getInstance().loginFail();
                        GarmeVikUtil.showToast(DouYinEntryActivity.this, errorMsg);
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                });
            } else {
                Log.d("garmevik", "抖音 授权失败" + resp.errorCode + resp.errorMsg);
                Toast.makeText(this, "抖音登录失败," + response.grantedPermissions, Toast.LENGTH_LONG).show();
                if (!isFinishing()) {
                    finish();
                }
                GarmeVikPlatform.getInstance().loginFail();
            }
        }
    }

    @Override
    public void onErrorIntent(Intent intent) {
        Toast.makeText(this, "intent出错啦", Toast.LENGTH_LONG).show();
        finish();
        GarmeVikPlatform.getInstance().loginFail();
    }

    public void login() {
        Authorization.Request request = new Authorization.Request();
        request.scope = "user_info";
        // callerLocalEntry names this class so that Douyin returns its answer to this activity;
        // renaming or moving the class means this string must change too.
        request.callerLocalEntry = "garmevik.jedigames.platform.douyinapi.DouYinEntryActivity";
        boolean result = douYinOpenApi.authorize(request);
        // When authorize returns false, the activity closes and the login fails.
        if (!result && !this.isFinishing()) {
            finish();
            GarmeVikPlatform.getInstance().loginFail();
        }
    }
}
