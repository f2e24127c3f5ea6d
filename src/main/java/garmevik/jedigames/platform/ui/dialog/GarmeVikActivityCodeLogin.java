/*
 * Shows a full-screen, non-cancelable dialog for logging in with a phone number and a verification
 * code. The user enters an 11-character number and taps the code button to request a code; a
 * successful request starts a 60-second countdown that disables that button. The user then taps
 * enter to post the number and code. Both the enter and quick-login paths require the agreement
 * checkbox, which is mirrored in isAgreed. A successful login fills static fields of the shared
 * bean, passes the response data to the platform singleton, resets the checkbox and closes the
 * dialog; the other buttons switch to other login screens.
 */
package garmevik.jedigames.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import garmevik.jedigames.platform.GarmeVikPlatform;
import garmevik.jedigames.platform.GarmeVikPlatformLogger;
import garmevik.jedigames.platform.callback.GarmeVikRequestCallback;
import garmevik.jedigames.platform.http.GarmeVikHttpParams;
import garmevik.jedigames.platform.http.GarmeVikHttpRequest;
import garmevik.jedigames.platform.garmeVikConst.GarmeVikPlatformConst;
import garmevik.jedigames.platform.model.GarmeVikSDKBean;
import garmevik.jedigames.platform.ui.view.GarmeVikShowUi;
import garmevik.jedigames.platform.util.GarmeVikRESFinder;
import garmevik.jedigames.platform.util.GarmeVikUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码登录
 */

public class GarmeVikActivityCodeLogin extends Dialog {

    /**
     * Cast from the constructor context; every runOnUiThread call and resource lookup in this
     * dialog goes through it.
     */
    private Activity mContext;
    private EditText etPhone;
    private EditText etCode;
    private AppCompatTextView tvCode;
    private AppCompatTextView tvEnter;
    private AppCompatTextView tvAgreement;
    private CheckBox checkBox;
    private AppCompatTextView tvPhoneLogin;
    private AppCompatTextView tvAccountLogin;
    /**
     * Mirrors the checkbox; only the checkbox listener writes it, so unchecking the box in
     * setCheckBox also clears this flag.
     */
    private boolean isAgreed = false;
    /**
     * Written by both click listeners from the input field at click time, so each request uses the
     * text shown when its button was tapped.
     */
    private String phoneNumber;
    private String code;

    /**
     * The context must be an Activity, otherwise the cast throws ClassCastException; the dialog
     * theme is looked up by resource name.
     */
    public GarmeVikActivityCodeLogin(Context context) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
        mContext = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(mContext, "layout", "garmevik_dialog_codelogin"));
        // Stretches the window to fill the screen; with setCancelable(false), back presses and
        // outside taps do not close it, so the buttons are the only way out.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setCancelable(false);

        etPhone = findViewById(GarmeVikRESFinder.getId(mContext, "id", "garmevik_et_phone"));
        etCode = findViewById(GarmeVikRESFinder.getId(mContext, "id", "garmevik_et_code"));
        tvCode = findViewById(GarmeVikRESFinder.getId(mContext, "id", "garmevik_tv_code"));
        tvEnter = findViewById(GarmeVikRESFinder.getId(mContext, "id", "garmevik_next"));
        tvAgreement = findViewById(GarmeVikRESFinder.getId(mContext, "id", "garmevik_notice"));
        tvPhoneLogin = findViewById(GarmeVikRESFinder.getId(mContext, "id", "garmevik_phone_login"));
        tvAccountLogin = findViewById(GarmeVikRESFinder.getId(mContext, "id", "garmevik_acconut_login"));

        checkBox = findViewById(GarmeVikRESFinder.getId(mContext, "id", "garmevik_checkbox"));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgreed = isChecked;
            }
        });
        // Span offsets: the prefix before the first title is 9 characters, so the first span
        // covers 9 to 15 (six characters). One connector character follows, and the second span
        // covers 16 to 22, the end of the text. Changing the text means recomputing these offsets.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("我已详细阅读并同意《服务条例》与《隐私协议》");
        spannableStringBuilder.setSpan(new agreementListener(), 9, 9 + "《服务条例》".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new privacyListener(), 9 + "《服务条例》".length() + 1, 9 + "《服务条例》".length() + "《隐私协议》".length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans are drawn but never receive taps.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setText(spannableStringBuilder);

        tvCode.setOnClickListener(new codeListener());
        tvEnter.setOnClickListener(new enterListener());
        // When quick phone login is off, the option is hidden with INVISIBLE rather than GONE, so
        // it keeps its layout space and gets no click listener.
        if (GarmeVikSDKBean.isCanUsePhoneLogin) {
            tvPhoneLogin.setVisibility(View.VISIBLE);
            tvPhoneLogin.setOnClickListener(new phoneQuickListener());
        } else {
            tvPhoneLogin.setVisibility(View.INVISIBLE);
        }

        tvAccountLogin.setOnClickListener(new accountLogin());
    }

    /**
     * Unchecking fires the change listener, which sets isAgreed to false, so the next use of the
     * dialog needs agreement again. It is posted to the UI thread because it is also called from a
     * request callback.
     */
    private void setCheckBox() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkBox != null) {
                    checkBox.setChecked(false);
                }
            }
        });
    }

    /**
     * The input fields are cleared after the window closes, so a later show starts empty; posting
     * keeps the clearing on the UI thread when dismiss runs from a request callback.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                etPhone.setText("");
                etCode.setText("");
            }
        });
    }

    /**
     * Switches to the account login screen; the checkbox is reset before this dialog closes.
     */
    private class accountLogin implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            GarmeVikShowUi.showLoginUI(mContext);
            setCheckBox();
            dismiss();
        }
    }

    private class phoneQuickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The entrance screen is shown first and the quick phone login screen second, and only
            // then does this dialog close.
            if (isAgreed) {
                GarmeVikShowUi.showEntrance(mContext);
                GarmeVikShowUi.showPhoneQuickLogin(mContext);
                setCheckBox();
                dismiss();
            } else {
                GarmeVikUtil.showToast(mContext, "请勾选下方的服务条例和隐私协议，方可继续");
            }
        }
    }

    /**
     * 验证码登录
     */
    private class enterListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Both fields are read on every tap, so edits made after a failed attempt are used.
            code = etCode.getText().toString();
            phoneNumber = etPhone.getText().toString();
            if (isAgreed) {

                // The number is checked only by length: it must be exactly 11 characters, so
                // "12345678901" passes and a 10-character entry fails. The code only has to be
                // non-empty.
                if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(code) || phoneNumber.length() != 11) {
                    GarmeVikUtil.showToast(mContext, "请输入正确的手机号或者验证码");
                    return;
                }
                // The third argument, 0, is passed unchanged to the parameter builder.
                GarmeVikHttpRequest.doPost(mContext, GarmeVikPlatformConst.URL_PHONE_LOGIN,
                        GarmeVikHttpParams.phoneCodeLogin(phoneNumber, code, 0),
                        new GarmeVikRequestCallback() {

                            @Override
                            public void onSuccess(String info) throws JSONException {

                                GarmeVikPlatformLogger.doLogger(info);
                                JSONObject json = new JSONObject(info);

                                // getInt and getString throw JSONException when a key is missing,
                                // which ends this method at that point.
                                int resultCode = json.getInt("code");
                                boolean isIdcard;

                                if (resultCode == 0) {
                                    // cancel() stops the ticking but does not call onFinish, so
                                    // onFinish is called directly to re-enable the code button and
                                    // restore its label.
                                    countDownTimer.cancel();
                                    countDownTimer.onFinish();
                                    JSONObject jsonObject = new JSONObject(json.getString("data"));

                                    // These values go into static fields of the shared bean, where
                                    // other parts of the SDK can read them.
                                    GarmeVikSDKBean.showCheckIdcard = jsonObject.getInt("show_check_idcard");
                                    GarmeVikSDKBean.realVerifyTips = jsonObject.getString("show_idcard_tip_msg");
                                    Log.d("garmevik", "showCheckIdcard =" + GarmeVikSDKBean.showCheckIdcard);

                                    String account = jsonObject.getString("account");
                                    String token = jsonObject.getString("token");
                                    String uid = jsonObject.getString("user_id");
                                    // The order is: the data object goes to the platform
                                    // singleton, then the bean flags are filled, then
                                    // doCpLoginCallback(false) runs. A JSONException from any
                                    // later read stops the sequence after loginCallback has
                                    // already run.
                                    GarmeVikPlatform.getInstance().loginCallback(jsonObject);
                                    isIdcard = Boolean.parseBoolean(jsonObject.getString("is_idcard"));
                                    GarmeVikSDKBean.isForceIdcard = jsonObject.getInt("is_force_idcard");
                                    GarmeVikSDKBean.isShowIDcard = jsonObject.getInt("show_idcard");
                                    GarmeVikSDKBean.isShowBindPhone = jsonObject.getInt("show_bindphone");
                                    GarmeVikPlatform.getInstance().doCpLoginCallback(false);
                                    setCheckBox();
                                    dismiss();
                                } else {
                                    // For a non-zero server code, the platform is told of the
                                    // failure and the server message is shown; the dialog stays
                                    // open so the user can retry.
                                    GarmeVikPlatform.getInstance().loginFail();
                                    GarmeVikUtil.showToast(mContext, json.getString("msg"));
                                }
                            }

                            @Override
                            public void onError(String errorMsg) {
                                GarmeVikUtil.showToast(mContext, errorMsg);
                                GarmeVikPlatform.getInstance().loginFail();
                            }
                        });
            } else {
                // When the agreement box is not ticked, nothing is sent.
                GarmeVikUtil.showToast(mContext, "请勾选下方的服务条例和隐私协议，方可继续");
            }
        }
    }

    /**
     * 获取验证码
     */
    private class codeListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            phoneNumber = etPhone.getText().toString();
            // The same 11-character rule as login applies. There is no agreement check here, so a
            // code can be requested before the box is ticked.
            if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
                GarmeVikUtil.showToast(mContext, "请输入正确手机号");
                return;
            }
            GarmeVikHttpRequest.doPost(mContext, GarmeVikPlatformConst.URL_PHONE_CODE,
                    GarmeVikHttpParams.phoneCode(4, phoneNumber, phoneNumber, ""), new GarmeVikRequestCallback() {
                        @Override
                        public void onSuccess(String info) throws JSONException {
                            GarmeVikPlatformLogger.doLogger(info);
                            JSONObject jsonObject = new JSONObject(info);
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            // Only code 0 starts the countdown, but the server message is shown as
                            // a toast either way.
                            if (code == 0) {
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        countDownTimer.start();
                                    }
                                });
                            }
                            GarmeVikUtil.showToast(mContext, msg);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            GarmeVikUtil.showToast(mContext, errorMsg);
                        }
                    });
        }
    }

    /**
     * A 60-second countdown with a 1-second tick. It is created with the dialog, so one timer
     * serves every code request this dialog makes.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(final long millisUntilFinished) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvCode.setEnabled(false);
                    // Integer division: with 59,000 ms left the label shows 59, and with 999 ms
                    // left it shows 0. Disabling the button on every tick blocks a second request
                    // until onFinish.
                    tvCode.setText("已发送（" + millisUntilFinished / 1000 + ")");
                }
            });
        }

        @Override
        public void onFinish() {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvCode.setEnabled(true);
                    // Restores the initial label and enables the button again, whether reached by
                    // time running out or by the direct call after login.
                    tvCode.setText("获取验证码");
                }
            });
        }
    };

    /**
     * Span over the first title; a tap opens the rules dialog with the agreement URL.
     */
    private class agreementListener extends ClickableSpan {
        @Override
        public void onClick(View view) {
            GarmeVikShowUi.showRuleDialog(mContext, GarmeVikPlatformConst.URL_AGREEMENT);

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Colors the link from a named color resource and removes the default underline;
            // privacyListener does the same.
            int resColorId = GarmeVikRESFinder.getId(mContext, "color", "garmevik_text");
            ds.setColor(ContextCompat.getColor(getContext(), resColorId));
            ds.setUnderlineText(false);
        }
    }


    /**
     * Span over the second title; a tap opens the rules dialog with the policy URL.
     */
    private class privacyListener extends ClickableSpan {
        @Override
        public void onClick(View view) {
            GarmeVikShowUi.showRuleDialog(mContext, GarmeVikPlatformConst.URL_POLICY);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            int resColorId = GarmeVikRESFinder.getId(mContext, "color", "garmevik_text");
            ds.setColor(ContextCompat.getColor(getContext(), resColorId));
            ds.setUnderlineText(false);
        }
    }
}
