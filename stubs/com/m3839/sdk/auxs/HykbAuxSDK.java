package com.m3839.sdk.auxs;

import android.app.Activity;

import com.m3839.sdk.auxs.listener.HykbV2AuxInitListener;

/**
 * Stand-in for the Hykb aux SDK (no registry serves it): init has nothing to set up here and
 * reports success.
 */
public class HykbAuxSDK {
    public static void init(Activity activity, String gameId, int orientation, HykbV2AuxInitListener listener) {
        listener.onSucceed();
    }
}
