/*
 * Bridges the base SDK's account, payment and lifecycle calls to the GarmeVik platform singleton
 * and turns its asynchronous callbacks into named events such as INIT_SUCCESS, LOGIN_SUCCESS or
 * PAY_FAIL, with string-valued bundles. init must run first, on the main thread and with an
 * Activity, because it stores the context, starts the sub channel, registers the action callback
 * and builds the exit dialog that later calls use. doLogin stores the user id from the latest
 * login callback in a static field, and doPay copies that id into each order. Some lifecycle hooks
 * are forwarded to the platform, and the rest are left empty.
 */
package channel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import solreza.sdk.GarmevikSubChannel;

import com.jedi.cabbagesdk.base.CabbageBaseSDK;
import com.jedi.cabbagesdk.base.CabbageExit;
import com.jedi.cabbagesdk.base.CabbageSDKListener;

import garmevik.jedigames.platform.GarmeVikPlatform;
import garmevik.jedigames.platform.callback.GarmeVikActionCallback;
import garmevik.jedigames.platform.callback.GarmeVikCallback;
import garmevik.jedigames.platform.callback.GarmeVikPayCallback;
import garmevik.jedigames.platform.model.HuChipayInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel adapter that passes game calls to GarmeVikPlatform and reports each result to the base SDK
 * through onCabbageCallBack, keyed by string action names.
 */
public class CabbageClientSDK extends CabbageBaseSDK {

    /**
     * Lazily created single instance. The volatile field plus the class lock in getInstance make
     * concurrent first calls share one object.
     */
    private static volatile CabbageClientSDK sInst = null;
    /**
     * Set only by init. updateGame casts it to Activity, so updateGame needs init to have run
     * first on the main thread.
     */
    private Context mContext;

    public static CabbageClientSDK getInstance() {
        if (sInst == null) {
            synchronized (CabbageClientSDK.class) {
                if (sInst == null) { sInst = new CabbageClientSDK(); }
            }
        }
        return sInst;
    }

    /**
     * Built in init. doExitApp shows it only when init has run, and otherwise the exit request is
     * dropped.
     */
    private CabbageExit exitDialog;
    private static boolean isInit=false;
    private final static String TAG="xcc_garmevik";
    private static double amount = 0;
    private boolean isOpen=false;
    private boolean isHISOOpen=false;
    private String oaid;
    @Override
    public void init(Context context) {
        // Runs only on the main thread. From any other thread it returns without sending
        // INIT_SUCCESS. The context must be an Activity because it is cast for GarmeVikPlatform and
        // the sub channel.
        boolean isMain=Looper.getMainLooper() == Looper.myLooper();
        Log.d("xcc","isMain ="+isMain);
        if (!isMain)return;
        this.mContext=context;
        isInit=true;
        try {
            // The looked-up application info is not used. If this call throws, the catch skips the
            // sub channel init, but the platform init below still runs.
            mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            GarmevikSubChannel.getInstance().init(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("xcc"," garmevik init ="   );
        // Unlike the sub channel init above, this cast is outside the try, so a non-Activity
        // context ends init before INIT_SUCCESS is sent.
        GarmeVikPlatform.getInstance().init((Activity)mContext);
        GarmeVikPlatform.getInstance().setDebug(this.IS_DEBUG);

        exitDialog =new CabbageExit(mContext, new CabbageSDKListener() {
            @Override
            public void onCallBack(String action, Bundle bundle) {
                if(action=="EXIT_SUCCESS"){
                    Bundle exitBundle =new Bundle();
                    // exit_existed is reported as the string "0". The listener forwards only
                    // EXIT_SUCCESS and ignores any other action.
                    exitBundle.putString("exit_existed","0");
                    onCabbageCallBack("EXIT_SUCCESS",exitBundle);
                }
            }
        });
        // Registered before INIT_SUCCESS is reported, so the platform already holds the action
        // callback when the game learns that init has finished.
        GarmeVikPlatform.getInstance().setActionCallback(actionCallback);
        //通知SDK，初始化完成
        onCabbageCallBack("INIT_SUCCESS", null);
    }
    /**
     * Forwards each platform action event under the event name "action_id", with the numeric id
     * and create time converted to strings.
     */
    private GarmeVikActionCallback actionCallback = new GarmeVikActionCallback() {
        @Override
        public void callback(final String openId, final int actionId, String actionName, long createTime) {

            // Writes into the one static actionBundle, so each event overwrites the previous
            // event's four keys instead of building a fresh bundle.
            actionBundle.putString("action_id",String.valueOf(actionId));
            actionBundle.putString("openid",openId);
            actionBundle.putString("action_name",actionName);
            actionBundle.putString("action_create_time",String.valueOf(createTime));
            onCabbageCallBack("action_id",actionBundle);
            Log.d("xcc_garmevik","action_id ="+actionId);
        }
    };

    @Override
    public void doVerify(Activity context) {

    }


    public void onConfigurationChanged(Configuration newConfig) {
    }
    /**
     * Shared by every action callback and never cleared.
     */
    static Bundle actionBundle=new Bundle();

    @Override
    public void startCpaturer(Bitmap bitmap) {

    }

    /**
     * Static user id from the latest login callback, set on success and failure alike, and copied
     * into HuChipayInfo by doPay.
     */
    private static String userid;
    @Override
    public void doLogin() {
        boolean isMain=Looper.getMainLooper() == Looper.myLooper();
        if (!isMain){
            Log.d("ISMAIN","请在主线程调用登录接口");
            return;
        }

        Log.d("xcc"," garmevik doLogin ="   );
        // The result arrives asynchronously. Code 0 maps to LOGIN_SUCCESS with the profile fields,
        // and any other code maps to LOGIN_FAIL with result "-1".
        GarmeVikPlatform.getInstance().doLogin(new GarmeVikCallback() {
            @Override
            public void callback(int code, String userId, String accessToken, String nickName, String headUrl, String rewardToken, String extension1, String extension2, int from) {
                Bundle bundle=new Bundle();
                userid=userId;
                Log.d("xcc","luobo_code :"+code);
                if(code==0){
                    Log.d("xcc","garmevik_Login_Success_token received");
                    Log.d("xcc","garmevik_Login_Success_userid:"+userId);
                    bundle.putString("access_token",accessToken);
                    bundle.putString("openid",userId);
                    bundle.putString("nickname",nickName);
                    bundle.putString("headurl",headUrl);
                    // The rewardToken argument is reported under the key "time". extension2 and
                    // from are not forwarded.
                    bundle.putString("time",rewardToken);
                    bundle.putString("extend_1",extension1);
                    onCabbageCallBack("LOGIN_SUCCESS",bundle);
                }else {
                    bundle.putString("result","-1");
                    bundle.putString("error_tips","登录失败");
                    onCabbageCallBack("LOGIN_FAIL",bundle);
                    debug(TAG,"呼哧登录失败");
                }

            }
        });
    }

    @Override
    public void doLogout() {
        GarmeVikPlatform.getInstance().doLogout();
        // LOGOUT_SUCCESS is sent as soon as doLogout returns, without waiting for any platform
        // result.
        onCabbageCallBack("LOGOUT_SUCCESS",null);
    }

    @Override
    public void doExitApp() {
        boolean isMain=Looper.getMainLooper() == Looper.myLooper();
        Log.d("ISMAIN_doExitApp",""+(isMain));
        // The dialog is null until init has succeeded on the main thread. EXIT_SUCCESS then comes
        // only from the dialog's listener.
        if (exitDialog != null) {
            exitDialog.show();
        }
    }

    @Override
    public void doPay(Bundle bundle) {
        boolean isMain=Looper.getMainLooper() == Looper.myLooper();
        if (!isMain){
            Log.d("ISMAIN","请在主线程调用充值接口");
            return;
        }
        Log.d("ISMAIN_doPay",""+isMain);
        String to ="Bundle{";
        // Builds a one-line dump of every bundle entry for the debug log, for example "Bundle{
        // jh_trade_no => A1; }Bundle".
        for (String key : bundle.keySet()) {
            to += " "+key + " => " + bundle.get(key) + ";";
        }
        to  += " }Bundle";


        Log.d("xcc","pay = "+to );
        String role_level;
        String amount;
        String goods_id;
        String goods_name;
        String role_id;
        String role_name;
        String server_id;
        String server_name;

        // pay_params is a JSON string and all eight keys below are required. A missing key or a
        // number that does not parse is logged and reported as PAY_FAIL with result "-1".
        String pay_params = bundle.getString("pay_params");
        try {
            JSONObject jsonObject = new JSONObject(pay_params);
            amount = jsonObject.getString("amount");
            goods_id = jsonObject.getString("goods_id");
            goods_name = jsonObject.getString("goods_name");
            role_id = jsonObject.getString("role_id");
            role_level = jsonObject.getString("role_level");
            role_name = jsonObject.getString("role_name");
            server_id = jsonObject.getString("server_id");
            server_name = jsonObject.getString("server_name");
            // Stores the parsed amount in the static field before the order is built, so "6.00"
            // becomes 6.0. A non-numeric amount throws NumberFormatException into the PAY_FAIL
            // branch.
            CabbageClientSDK.amount=Double.valueOf(amount);
            final HuChipayInfo payInfo = new HuChipayInfo();
            payInfo.user_id=userid;
            Log.d("xcc","pay_userid:"+userid);
            payInfo.goods_id=goods_id;
            // Goods, server and role names are lower-cased before being sent, so "Gold Pack" goes
            // out as "gold pack".
            payInfo.goods_name=goods_name.toLowerCase();
            // The amount string is parsed a second time, as a float, for the order itself.
            payInfo.amount= Float.valueOf(amount);
            // The game's trade number comes from the outer bundle's jh_trade_no, not from
            // pay_params.
            payInfo.game_trade_no=bundle.getString("jh_trade_no");
            payInfo.server_id=server_id;
            payInfo.server_name=server_name.toLowerCase();
            payInfo.role_id=role_id;
            payInfo.role_name=role_name.toLowerCase();
            // role_level must be an integer string such as "30". A value like "30.5" throws
            // NumberFormatException and ends as PAY_FAIL.
            payInfo.role_level= Integer.valueOf(role_level);
            GarmeVikPlatform.getInstance().doPay(payInfo, new GarmeVikPayCallback() {
                @Override
                public void callback(int code, String transNo) {
                    Bundle payBundle=new Bundle();
                    payBundle.putString("transNo",transNo);
                    if (code == 0) {   // 支付成功
                        onCabbageCallBack("PAY_SUCCESS", payBundle);
                    } else {
                        payBundle.putString("result", "-1");  // -1表示支付失败
                        onCabbageCallBack("PAY_FAIL", payBundle);
                    }
                }
            });
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            Bundle fail = new Bundle();
            fail.putString("result", "-1");
            onCabbageCallBack("PAY_FAIL", fail);
        }

    }

    @Override
    public void doSubmitACHV(Bundle bundle) {
        // Only logs the achievement bundle. Nothing from it is sent to the platform.
        String to ="Bundle{";
        for (String key : bundle.keySet()) {
            to += " "+key + " => " + bundle.get(key) + ";";
        }
        to  += " }Bundle";
        Log.d("xcc","doSubmitACHV = "+to );
        bundle.getString("event_type");
        bundle.getString("role_id");
    }


    @Override
    public Bundle serverPayResult() {
        // Always null, because this adapter returns no server-side pay result.
        return null;
    }

    @Override
    public void onResume() {
        // Pause, resume, destroy and activity results are forwarded to the platform. Start, stop,
        // restart, new intents and permission results are not.
        GarmeVikPlatform.getInstance().onResume();
    }

    @Override
    public void onPause() {
        GarmeVikPlatform.getInstance().onPause();
    }

    @Override
    public void onDestroy() {
        GarmeVikPlatform.getInstance().onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GarmeVikPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent data) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public String getChannelOrderData() {
        // Always null, because this adapter supplies no channel order data.
        return null;
    }
    /**
     * Posts the sub channel's updateGame onto the UI thread of the Activity stored by init, so
     * once init has run it can be called from any thread.
     */
    @Override
    public void updateGame() {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GarmevikSubChannel.getInstance().updateGame();
            }
        });
    }
}
