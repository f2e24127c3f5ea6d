package com.jedi.cabbagesdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the aggregator base SDK's channel base class (com.jedi.cabbagesdk.base is the host
 * that loads channel.sdk.CabbageClientSDK, not part of this repo). It declares what a channel
 * overrides and hands each result to the game's listener.
 */
public abstract class CabbageBaseSDK {
    private static final String TAG = "CabbageBaseSDK";

    public static boolean IS_DEBUG = false;

    private static CabbageSDKListener sGameListener;

    /** The game registers the listener that receives every onCabbageCallBack. */
    public static void setSDKListener(CabbageSDKListener listener) {
        sGameListener = listener;
    }

    public abstract void init(Context context);

    public abstract void doVerify(Activity activity);

    public abstract void startCpaturer(Bitmap bitmap);

    public abstract void doLogin();

    public abstract void doLogout();

    public abstract void doExitApp();

    public abstract void doPay(Bundle bundle);

    public abstract void doSubmitACHV(Bundle bundle);

    public abstract Bundle serverPayResult();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Intent data);

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onRestart();

    public abstract String getChannelOrderData();

    public abstract void updateGame();

    public void onCabbageCallBack(String action, Bundle bundle) {
        Log.d(TAG, "onCabbageCallBack " + action);
        if (sGameListener != null) {
            sGameListener.onCallBack(action, bundle);
        }
    }

    public void debug(String tag, String msg) {
        if (IS_DEBUG) {
            Log.d(tag, msg);
        }
    }
}
