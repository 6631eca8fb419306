/*
 * Shows the phone binding form and performs the bind. The user types a phone number, the captcha
 * text shown by VerityCodeView and an SMS code. The send button calls BindPhoneButton.sendSmsCode
 * with the current captcha id: on success it starts the countdown, and on failure it reloads the
 * captcha. The positive action validates the phone number and SMS code and posts them to the bind
 * endpoint, reporting to the caller's listener. A text watcher keeps the positive button disabled
 * until all three fields hold text.
 */
package cn.m4399.operate.main.bindphone;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.JsonResult;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateTextUtils;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;
import cn.m4399.operate.support.component.SimpleTextWatcher;
import cn.m4399.operate.support.network.RequestBuilder;

import java.util.HashMap;
import java.util.Map;

class PhoneBindDialog extends ActionDialog implements View.OnClickListener {
    private static final String DO_BIND_URL = "https://sdk.example/openapiv2/oauth-doBindPhone.html";

    /**
     * Views are looked up in bindViews and are null until it runs.
     */
    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private EditText smsCodeEdit;
    private TextView positiveButton;

    private VerityCodeView verityCodeView;
    private BindPhoneButton sendCodeButton;

    PhoneBindDialog(Activity activity, final OperateCenter.OnPhoneBindResultListener listener) {
        super(
                activity,
                new AbsDialog.Builder()
                        .layout(ResUtils.layoutId("m4399_ope_bind_phone_dialog"))
                        .width(ResUtils.dimen("m4399_ope_page_width")));

        // Cancel closes the dialog first, then reports -3 with the cancel text.
        options.negative(
                        ResUtils.stringId("m4399_action_cancel"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismiss();
                                listener.onPhoneBindResult(
                                        PhoneBindChecker.RESULT_CANCELLED,
                                        ResUtils.string(
                                                ResUtils.stringId(
                                                        "m4399_ope_bind_phone_cancel_bind")));
                            }
                        })
                .positive(
                        ResUtils.stringId("m4399_ope_bind_phone_positive"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // validateInput returns true when a check failed, after showing a
                                // toast. A bind is submitted only when it returns false.
                                String phone = phoneEdit.getText().toString();
                                String smsCode = smsCodeEdit.getText().toString();
                                if (!validateInput(phone, smsCode)) {
                                    submitBind(phone, smsCode, listener);
                                }
                            }
                        });
    }

    @Override
    protected void bindViews() {
        phoneEdit = findViewById(ResUtils.viewId("m4399_ope_id_edt_phone"));
        verifyCodeEdit = findViewById(ResUtils.viewId("m4399_ope_id_edt_verify_code"));
        smsCodeEdit = findViewById(ResUtils.viewId("m4399_ope_id_edt_sms_code"));

        // One watcher is shared by the three fields and recomputes the positive button state after
        // every edit. positiveButton is assigned further down in this method, before the user can
        // type.
        final SimpleTextWatcher textWatcher =
                new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        super.afterTextChanged(s);
                        positiveButton.setEnabled(
                                OperateTextUtils.allNotEmpty(
                                        phoneEdit.getText(),
                                        verifyCodeEdit.getText(),
                                        smsCodeEdit.getText()));
                    }
                };

        phoneEdit.addTextChangedListener(textWatcher);
        verifyCodeEdit.addTextChangedListener(textWatcher);
        smsCodeEdit.addTextChangedListener(textWatcher);

        sendCodeButton = findViewById(ResUtils.viewId("m4399_ope_id_bpb_msg_code"));
        sendCodeButton.setOnClickListener(this);

        positiveButton = findViewById(ResUtils.viewId("m4399_id_tv_positive"));
        // Starts disabled because all three fields are empty at first.
        positiveButton.setEnabled(false);

        verityCodeView = findViewById(ResUtils.viewId("m4399_ope_id_vcv_verify_code"));
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the send-code button are handled here.
        if (v.getId() == ResUtils.viewId("m4399_ope_id_bpb_msg_code")) {
            sendCodeButton.sendSmsCode(
                    phoneEdit.getText().toString(),
                    verifyCodeEdit.getText().toString(),
                    verityCodeView.getCaptchaId(),
                    new ResultConsumer<Void>() {

                        @Override
                        public void onResult(ApiResult<Void> ret) {
                            // A successful send starts the button's 60-second lock. A failure
                            // forces a fresh captcha, so the old captcha text is not reused.
                            if (ret.isSuccess()) {
                                sendCodeButton.startCountdown();
                            } else {
                                verityCodeView.refresh();
                                ToastUtils.show(ret.message());
                            }
                        }
                    });
        }
    }

    /**
     * The phone is trimmed and encoded like the SMS request. Unlike sendSmsCode, state is always
     * sent, even when empty.
     */
    void submitBind(
            String phone, String smsCode, final OperateCenter.OnPhoneBindResultListener callback) {
        Map<String, String> params = new HashMap<>();
        params.put("device", SessionManager.get().device());
        params.put("phone", OperateTextUtils.encodeBase64("TiXOU", phone.trim()));
        params.put("sms_code", smsCode.trim());
        params.put("state", SessionManager.get().user().state);

        RequestBuilder.create()
                .url(DO_BIND_URL)
                .params(params)
                .execute(
                        JsonResult.class,
                        new ResultConsumer<JsonResult>() {
                            @Override
                            public void onResult(ApiResult<JsonResult> ret) {
                                if (ret.isSuccess()) {
                                    // Code 200 marks the cached user as bound (1), shows a toast
                                    // and reports success (2). Any other code reports -2 with the
                                    // message field from the response data.
                                    if (ret.code() == 200) {
                                        SessionManager.get().user().phoneBound = 1;
                                        ToastUtils.showRes(
                                                ResUtils.stringId("m4399_ope_bind_phone_success"));
                                        callback.onPhoneBindResult(
                                                PhoneBindChecker.RESULT_SUCCESS,
                                                ResUtils.string(
                                                        ResUtils.stringId(
                                                                "m4399_ope_bind_phone_success")));
                                    } else {
                                        callback.onPhoneBindResult(
                                                PhoneBindChecker.RESULT_ERROR,
                                                ret.data().getData().optString("message"));
                                    }

                                    // Whenever the request itself succeeds, the dialog closes,
                                    // whether or not the bind was accepted.
                                    dismiss();
                                } else {
                                    // A failed request reports -1 and leaves the dialog open, so
                                    // the user can try again.
                                    callback.onPhoneBindResult(
                                            PhoneBindChecker.RESULT_CHECK_FAILED,
                                            ResUtils.string(
                                                    ResUtils.stringId(
                                                            "m4399_ope_bind_phone_failure")));
                                }
                            }
                        });
    }

    /**
     * Inverse of a validity check: true means invalid. The phone checks match sendSmsCode.
     * Example: "23800000000" has 11 characters but fails the leading "1" check, shows the format
     * toast and returns true.
     */
    boolean validateInput(String phone, String smsCode) {
        boolean hasEmpty = true;

        if (phone.trim().length() != 11) {
            ToastUtils.showRes(ResUtils.stringId("m4399_ope_bind_phone_wrong_length"));
        } else if (!phone.trim().startsWith("1")) {
            ToastUtils.showRes(ResUtils.stringId("m4399_ope_bind_phone_wrong_format"));
        } else if (TextUtils.isEmpty(smsCode.trim())) {
            ToastUtils.showRes(ResUtils.stringId("m4399_ope_bind_phone_sms_code_no_null"));
        } else {
            hasEmpty = false;
        }

        return hasEmpty;
    }
}
