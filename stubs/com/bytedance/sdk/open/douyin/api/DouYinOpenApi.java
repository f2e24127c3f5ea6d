package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;

import java.util.UUID;

/**
 * Stand-in for the Douyin open SDK's API (no registry serves that SDK). It plays the Douyin app:
 * authorize answers as the app does once the player agrees, with an intent to the caller's entry
 * activity that carries a fresh auth code; handleIntent reads that answer back.
 */
public class DouYinOpenApi {
    private static final String EXTRA_TYPE = "douyin_stub_type";
    private static final String EXTRA_ERROR_CODE = "douyin_stub_error_code";
    private static final String EXTRA_AUTH_CODE = "douyin_stub_auth_code";
    private static final String EXTRA_PERMISSIONS = "douyin_stub_permissions";

    private final Activity activity;

    public DouYinOpenApi(Activity activity) {
        this.activity = activity;
    }

    public boolean authorize(Authorization.Request request) {
        Intent answer = new Intent();
        answer.setClassName(activity.getPackageName(), request.callerLocalEntry);
        answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        answer.putExtra(EXTRA_TYPE, Authorization.TYPE);
        answer.putExtra(EXTRA_ERROR_CODE, 0);
        answer.putExtra(EXTRA_AUTH_CODE, UUID.randomUUID().toString().replace("-", ""));
        answer.putExtra(EXTRA_PERMISSIONS, request.scope);
        activity.startActivity(answer);
        return true;
    }

    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != Authorization.TYPE) {
            handler.onErrorIntent(intent);
            return false;
        }
        Authorization.Response response = new Authorization.Response();
        response.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
        response.authCode = intent.getStringExtra(EXTRA_AUTH_CODE);
        response.grantedPermissions = intent.getStringExtra(EXTRA_PERMISSIONS);
        handler.onResp(response);
        return true;
    }
}
