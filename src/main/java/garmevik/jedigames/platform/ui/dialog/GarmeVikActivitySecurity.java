/*
 * A full-screen dialog that shows the account held in GarmeVikSDKBean.currentAccount and offers
 * two ways out. The delete button opens GarmeVikActivityDeleteAccount on the same Activity and
 * closes this dialog. The close button only closes it. Style, layout and view ids are looked up by
 * name through GarmeVikRESFinder, so they must exist under those names in the host package.
 */
package garmevik.jedigames.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import garmevik.jedigames.platform.model.GarmeVikSDKBean;
import garmevik.jedigames.platform.util.GarmeVikRESFinder;

/**
 * 账号安全：当前账号与注销入口
 */
public class GarmeVikActivitySecurity extends Dialog {

    /**
     * Kept as an Activity because the delete dialog is built on it after this dialog is gone.
     */
    private Activity mContext;

    /**
     * The context must be an Activity; any other Context makes the cast below throw
     * ClassCastException.
     */
    public GarmeVikActivitySecurity(Context context) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
        mContext = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(mContext, "layout", "garmevik_dialog_security"));
        // Both dimensions are MATCH_PARENT, so the dialog covers the whole screen rather than
        // wrapping its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The back key and outside taps do not close it; only the two buttons below do.
        setCancelable(false);
        TextView tvAccount = findViewById(GarmeVikRESFinder.getId(mContext, "id", "garmevik_account"));
        // The account is read once, when the dialog is created, and is not refreshed while it
        // stays open.
        tvAccount.setText("当前账号：" + GarmeVikSDKBean.currentAccount);

        findViewById(GarmeVikRESFinder.getId(mContext, "id", "garmevik_delete")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next dialog is shown before this one is dismissed, so the user always has a
                // dialog in front.
                new GarmeVikActivityDeleteAccount(mContext).show();
                dismiss();
            }
        });
        findViewById(GarmeVikRESFinder.getId(mContext, "id", "garmevik_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
