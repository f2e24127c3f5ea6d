/*
 * Logs a user in with the account, user id and token passed in through localAttr by posting them
 * to the token-login endpoint. A response code of 0 copies the real-name verification and
 * bind-phone flags into GarmeVikSDKBean, reports the login to GarmeVikPlatform and saves the
 * returned token locally. Any other code, or a request error, shows the message, reopens the login
 * entrance and reports failure.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.util.Log;

import garmevik.jedigames.platform.callback.GarmeVikRequestCallback;
import garmevik.jedigames.platform.http.GarmeVikHttpParams;
import garmevik.jedigames.platform.http.GarmeVikHttpRequest;
import garmevik.jedigames.platform.garmeVikConst.GarmeVikPlatformConst;
import garmevik.jedigames.platform.localcache.GarmeVikLoginUIUser;
import garmevik.jedigames.platform.model.GarmeVikSDKBean;
import garmevik.jedigames.platform.ui.view.GarmeVikShowUi;
import garmevik.jedigames.platform.util.GarmeVikUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内验证登录
 */
public class GarmeVikTokenAutoLogin {


    /**
     * localAttr should hold the keys "account", "userId" and "token"; Map.get yields null for a
     * missing key, and that null is passed on to tokenLogin.
     */
    public static void autoLoginWithToken(final Activity activity,Map<String, String> localAttr){

        GarmeVikHttpRequest.doPost(activity, GarmeVikPlatformConst.URL_TOKEN_LOGIN, GarmeVikHttpParams.tokenLogin( localAttr.get("account"),  localAttr.get("userId"), localAttr.get("token")), new GarmeVikRequestCallback() {

            @Override
            public void onSuccess(String info) throws JSONException {

                GarmeVikPlatformLogger.doLogger(info);
                JSONObject jsonObjectAccount = new JSONObject(info);
                int accountCode = jsonObjectAccount.getInt("code");
                if(accountCode == 0){
                    // The data field is read as a string and parsed again; getString also returns
                    // the text of a nested object, so both shapes parse. Every getInt or getString
                    // below throws JSONException on a missing key, which leaves onSuccess and
                    // skips all later steps.
                    JSONObject accountData = new JSONObject(jsonObjectAccount.getString("data"));

                    GarmeVikSDKBean.showCheckIdcard = accountData.getInt("show_check_idcard");

                    GarmeVikSDKBean.realVerifyTips = accountData.getString("show_idcard_tip_msg");

                    Log.d("garmevik", "showCheckIdcard ="+GarmeVikSDKBean.showCheckIdcard);

                    String account = accountData.getString("account");
                    String resultToken = accountData.getString("token");
                    String userId = accountData.getString("user_id");
                    GarmeVikPlatform.getInstance().loginCallback(accountData);
                    String isIdcard = accountData.getString("is_idcard");
                    // These flags are written before doCpLoginCallback, so anything it reads from
                    // GarmeVikSDKBean already holds this response's values.
                    GarmeVikSDKBean.isForceIdcard = accountData.getInt("is_force_idcard");
                    GarmeVikSDKBean.isShowIDcard =accountData.getInt("show_idcard");
                    GarmeVikSDKBean.isShowBindPhone =accountData.getInt("show_bindphone");
                    GarmeVikPlatform.getInstance().doCpLoginCallback(false);

                    // Saves the token returned by the server, not the one that was sent, for this
                    // account, tagged "token".
                    GarmeVikLoginUIUser.updateLocalUserInfo(activity, account, "token", resultToken);

                }else{
                    String msg = jsonObjectAccount.getString("msg");

                    GarmeVikUtil.showToast(activity, msg);
                    GarmeVikShowUi.showEntrance(activity);
                    GarmeVikPlatform.getInstance().loginFail();
                }


            }

            @Override
            public void onError(String errorMsg) {

                GarmeVikUtil.showToast(activity, errorMsg);
                GarmeVikShowUi.showEntrance(activity);
                GarmeVikPlatform.getInstance().loginFail();
            }
        });
    }
}
