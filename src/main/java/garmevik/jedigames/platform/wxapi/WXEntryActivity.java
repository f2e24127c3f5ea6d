/*
 * Holds no state of its own and hands each lifecycle step and the WeChat response to the
 * GarmevikWXEntryActivity singleton. On create it registers with the singleton and starts the
 * login request, and new intents and responses are forwarded. On destroy the singleton unregisters
 * before the Activity goes.
 */
package garmevik.jedigames.platform.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调入口（微信要求 包名.wxapi.WXEntryActivity），工作交给 GarmevikWXEntryActivity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this Activity with the singleton before asking it to start the WeChat login.
        GarmevikWXEntryActivity.getInstance().regToWx(this);
        GarmevikWXEntryActivity.getInstance().wxLogin();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent for whatever reads it through this
        // Activity.
        setIntent(intent);
        GarmevikWXEntryActivity.getInstance().onNewIntent(this);
    }

    /**
     * Requests from WeChat are not handled.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // ThirdLoginTest calls this directly with a SendAuth response. ERR_OK leads to a login,
        // while ERR_USER_CANCEL leads to the "取消登录" toast and a finishing Activity.
        GarmevikWXEntryActivity.getInstance().onResp(baseResp);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, while the Activity is still valid.
        GarmevikWXEntryActivity.getInstance().unregister();
        super.onDestroy();
    }
}
