/*
 * Shows a full-screen, non-cancelable notice that the account was deleted; its confirm button
 * dismisses the notice and reopens the login entrance through GarmeVikShowUi.
 */
package garmevik.jedigames.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import garmevik.jedigames.platform.ui.view.GarmeVikShowUi;
import garmevik.jedigames.platform.util.GarmeVikRESFinder;

/**
 * 账号已注销提示，确定后回到登录入口
 */
public class GarmeVikActivityDeleteTips extends Dialog {

    private Activity mContext;

    public GarmeVikActivityDeleteTips(Context context) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
        // The cast throws ClassCastException for a Context that is not an Activity, so callers
        // must pass an Activity.
        mContext = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(mContext, "layout", "garmevik_dialog_dele_tips"));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Because it is not cancelable, the back key cannot close it; confirm is the only way out,
        // and it always leads to the entrance.
        setCancelable(false);
        findViewById(GarmeVikRESFinder.getId(mContext, "id", "garmevik_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                GarmeVikShowUi.showEntrance(mContext);
            }
        });
    }
}
