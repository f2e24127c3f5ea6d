/*
 * Shows a full-screen, non-cancelable dialog that deletes the current account after the user
 * enters an ID number. The confirm button checks the number's length and then opens a second
 * confirmation dialog; only that dialog's confirm callback posts the delete request. On a
 * successful response, the locally cached entry for the current account is removed, a tips screen
 * is shown and this dialog closes. The back button returns to the security screen.
 */
package garmevik.jedigames.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;

import garmevik.jedigames.platform.GarmeVikPlatformLogger;
import garmevik.jedigames.platform.callback.GarmeVikDialogTipsCallback;
import garmevik.jedigames.platform.callback.GarmeVikRequestCallback;
import garmevik.jedigames.platform.http.GarmeVikHttpParams;
import garmevik.jedigames.platform.http.GarmeVikHttpRequest;
import garmevik.jedigames.platform.garmeVikConst.GarmeVikPlatformConst;
import garmevik.jedigames.platform.localcache.GarmeVikLoginUIUser;
import garmevik.jedigames.platform.model.GarmeVikSDKBean;
import garmevik.jedigames.platform.ui.view.GarmeVikShowUi;
import garmevik.jedigames.platform.util.GarmeVikRESFinder;
import garmevik.jedigames.platform.util.GarmeVikUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikActivityDeleteAccount extends Dialog {


    private Activity mActivity;
    private AppCompatTextView tvContent;
    private AppCompatTextView tvBack;
    private AppCompatTextView tvDelete;
    private EditText etIdCard;

    /**
     * The context must be an Activity, otherwise the cast throws ClassCastException.
     */
    public GarmeVikActivityDeleteAccount(Context context) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
        mActivity = (Activity) context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(mActivity, "layout", "garmevik_dialog_delete"));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setCancelable(false);
        tvContent = findViewById(GarmeVikRESFinder.getId(mActivity, "id", "garmevik_content"));
        tvBack = findViewById(GarmeVikRESFinder.getId(mActivity, "id", "garmevik_cancel"));
        tvDelete = findViewById(GarmeVikRESFinder.getId(mActivity, "id", "garmevik_confirm"));
        etIdCard = findViewById(GarmeVikRESFinder.getId(mActivity, "id", "garmevik_idCard"));

        tvBack.setOnClickListener(new backListener());
        tvDelete.setOnClickListener(new confirmListener());
    }

    /**
     * The message is rebuilt each time the dialog starts rather than in onCreate, which runs once,
     * so it names whichever account is current when the dialog is shown.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (tvContent != null) {
            tvContent.setText("您确认要删除账号：" + GarmeVikSDKBean.currentAccount + "吗？" + "确认删除后，" + "账号数据不可以恢复，并且不能再以此账号进行登录（请谨慎操作）");
        }
    }

    /**
     * A second show() while the dialog is already visible returns without doing anything.
     */
    @Override
    public void show() {
        if (isShowing()) {
            return;
        }
        super.show();
    }

    /**
     * Clears the entered ID after closing; it is posted to the UI thread so it is safe to call
     * from the success path.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                etIdCard.setText("");
            }
        });
    }

    private class confirmListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Only the length is checked: exactly 18 characters passes and 17 fails, with no check
            // of the characters themselves.
            if (etIdCard.getText().toString().length() != 18) {
                GarmeVikUtil.showToast(mActivity, "请输入正确身份证号");
                return;
            }
            GarmeVikShowUi.showDeleteConfirm(mActivity, new GarmeVikDialogTipsCallback() {
                @Override
                public void onConfirm() {
                    // The ID is read again here, when the user confirms in the second dialog, not
                    // at the first tap.
                    GarmeVikHttpRequest.doPost(mActivity, GarmeVikPlatformConst.URL_DELETE_ACCOUNT,
                            GarmeVikHttpParams.deleteAccount(etIdCard.getText().toString()), new GarmeVikRequestCallback() {
                                @Override
                                public void onSuccess(String info) throws JSONException {

                                    GarmeVikPlatformLogger.doLogger(info);
                                    JSONObject jsonObject = new JSONObject(info);
                                    int code = jsonObject.getInt("code");
                                    String msg = jsonObject.getString("msg");
                                    // On code 0, the local user entry for the current account is
                                    // removed before the UI is updated on the UI thread. Any other
                                    // code shows the server message and leaves the dialog open.
                                    if (code == 0) {
                                        GarmeVikLoginUIUser.delLocalUser(mActivity, GarmeVikSDKBean.currentAccount);
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                GarmeVikShowUi.showDeleteTips(mActivity);
                                                dismiss();
                                            }
                                        });
                                    } else {
                                        GarmeVikUtil.showToast(mActivity, msg);
                                    }

                                }

                                @Override
                                public void onError(String errorMsg) {
                                    GarmeVikUtil.showToast(mActivity, errorMsg);

                                }
                            });
                }

                // Cancelling the second dialog leaves this one open with the entered number kept.
                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Returns to the security screen and closes this dialog, which also clears the ID field.
     */
    private class backListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            GarmeVikShowUi.showSecurityUI(mActivity);
            dismiss();
        }
    }


}
