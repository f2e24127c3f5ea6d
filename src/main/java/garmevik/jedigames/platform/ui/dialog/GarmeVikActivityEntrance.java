/*
 * Shows a full-screen, non-cancelable login entrance with three routes. The code-login button
 * replaces this dialog with GarmeVikActivityCodeLogin. The WeChat and Douyin buttons start their
 * entry Activities and leave the entrance open. A later successful login closes the entrance
 * through GarmeVikShowUi.closeEntrance, as postLogin shows.
 */
package garmevik.jedigames.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import garmevik.jedigames.platform.douyinapi.DouYinEntryActivity;
import garmevik.jedigames.platform.util.GarmeVikRESFinder;
import garmevik.jedigames.platform.wxapi.WXEntryActivity;

/**
 * 登录入口：验证码登录、微信登录、抖音登录
 */
public class GarmeVikActivityEntrance extends Dialog {

    private Activity mContext;

    public GarmeVikActivityEntrance(Context context) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
        // The cast requires an Activity, since the buttons start Activities and open new dialogs
        // from it.
        mContext = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(mContext, "layout", "garmevik_dialog_entrance"));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setCancelable(false);

        findViewById(GarmeVikRESFinder.getId(mContext, "id", "garmevik_code_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next screen is shown before this one is dismissed, so a dialog stays on
                // screen throughout.
                new GarmeVikActivityCodeLogin(mContext).show();
                dismiss();
            }
        });
        // 微信、抖音登录成功后由其回调关闭入口
        findViewById(GarmeVikRESFinder.getId(mContext, "id", "garmevik_wechat")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no dismiss here: the entrance stays up behind the started Activity.
                mContext.startActivity(new Intent(mContext, WXEntryActivity.class));
            }
        });
        findViewById(GarmeVikRESFinder.getId(mContext, "id", "garmevik_douyin")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext, DouYinEntryActivity.class));
            }
        });
    }
}
