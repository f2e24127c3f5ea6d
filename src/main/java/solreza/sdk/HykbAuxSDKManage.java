/*
 * Starts the Hykb auxiliary SDK when given a usable game id, passing the activity's current screen
 * orientation. A static flag records success when the SDK's listener reports it.
 */
package solreza.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.m3839.sdk.auxs.HykbAuxSDK;
import com.m3839.sdk.auxs.listener.HykbV2AuxInitListener;

/**
 * @desc : Hykb 辅助SDK 初始化
 */
public class HykbAuxSDKManage {
    private static final String TAG = "HykbAuxSDKManage";

    private static volatile HykbAuxSDKManage sInst = null;

    /**
     * Set to true only by onSucceed and never reset. A failed or skipped init leaves it false.
     */
    private static boolean initSucceeded = false;

    public static HykbAuxSDKManage getInstance(){
        if (sInst == null){
            synchronized (HykbAuxSDKManage.class){
                if (sInst == null){
                    sInst = new HykbAuxSDKManage();
                }
            }
        }
        return sInst;
    }

    /**
     * 初始化
     * @param activity 上下文对象（必传）
     * @param gameId 游戏id，为空或含有"$"时不初始化（必传）
     */
    public void init(Activity activity,String gameId) {
        Log.d(TAG,"init");
        int orientation = activity.getResources().getConfiguration().orientation;//横竖屏（1：竖屏  2：横屏）
        // A "" id from a missing meta-data entry, or an id containing "$", is skipped silently,
        // and no listener is ever called.
        if(!gameId.contains("$") && !TextUtils.isEmpty(gameId)){
            HykbAuxSDK.init(activity, gameId,orientation, new HykbV2AuxInitListener() {
                @Override
                public void onSucceed() {
                    initSucceeded = true;
                    Log.d(TAG,"初始化流程结束");
                }

                @Override
                public void onFailed(int code, String message) {
                    // A failure is only logged, initSucceeded stays false, and no retry is made.
                    Log.d(TAG,"code = "+code+", message = "+message);
                }
            });
        }
    }


}
