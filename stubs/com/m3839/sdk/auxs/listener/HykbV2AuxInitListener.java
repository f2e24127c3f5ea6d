package com.m3839.sdk.auxs.listener;

/**
 * Stand-in for the Hykb aux SDK's init listener (no registry serves that SDK).
 */
public interface HykbV2AuxInitListener {
    void onSucceed();

    void onFailed(int code, String message);
}
