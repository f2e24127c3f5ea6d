/*
 * Shows a full-screen, non-cancelable two-button dialog and reports the choice through the
 * callback given at construction. Each button calls its callback method first and then dismisses
 * the dialog, so the callback runs while this dialog is still showing.
 */
package garmevik.jedigames.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import garmevik.jedigames.platform.callback.GarmeVikDialogTipsCallback;
import garmevik.jedigames.platform.util.GarmeVikRESFinder;

public class GarmeVikActivityDeleteConfirm extends Dialog {

    private Activity mActivity;

    private AppCompatTextView tvCancel;
    private AppCompatTextView tvConfirm;
    private GarmeVikDialogTipsCallback dialogTipsCallback;

    /**
     * The callback must be non-null, because both buttons call it without a check; the context
     * must be an Activity for the cast to succeed.
     */
    public GarmeVikActivityDeleteConfirm(Context context, GarmeVikDialogTipsCallback dialogTipsCallback) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
        mActivity = (Activity) context;
        this.dialogTipsCallback = dialogTipsCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(mActivity, "layout", "garmevik_dialog_dele_confirm"));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setCancelable(false);
        tvConfirm = findViewById(GarmeVikRESFinder.getId(mActivity, "id", "garmevik_confirm"));
        tvCancel = findViewById(GarmeVikRESFinder.getId(mActivity, "id", "garmevik_cancel"));

        tvConfirm.setOnClickListener(new confirmListener());
        tvCancel.setOnClickListener(new cancelListener());
    }

    private class confirmListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The callback runs before dismiss. In the delete flow it only sends the request, so
            // this dialog closes without waiting for the response.
            dialogTipsCallback.onConfirm();
            dismiss();
        }
    }

    private class cancelListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Cancel likewise notifies first and then closes, so the caller sees the choice before
            // the dialog is gone.
            dialogTipsCallback.onCancel();
            dismiss();
        }
    }


}
