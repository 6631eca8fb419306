/*
 * Full-screen dialog where the user enters a phone number and an SMS code. Tapping send checks the
 * number's length and opens SMSCaptchaDialog for it; when that dialog reports a sent code through
 * onCodeSent, the send button is swapped for a 60-second countdown. Tapping confirm hands the pair
 * to PhoneValidatePresenter, which drives showLoading, hideLoading, onError and onVerified here.
 * Views and the presenter are bound in initContent, so the click and text handlers rely on it
 * having run. Dismissing the dialog stops the timer, closes the captcha dialog, detaches the
 * watchers and hides loading.
 */
package cn.m4399.operate.account.verify;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ProgressDialog;
import cn.m4399.operate.support.component.SimpleTextWatcher;

class SmsVerifyDialog extends BaseVerifyDialog implements View.OnClickListener, SMSCaptchaDialog.Listener, PhoneValidatePresenter.PhoneValidateListener {
    /**
     * Length of the countdown in seconds, and the value secondsLeft restarts from.
     */
    private static final int COUNTDOWN_SECONDS = 60;
    /**
     * Exact phone length needed to send or confirm; also the input cap.
     */
    private static final int PHONE_LENGTH = 11;
    /**
     * Input cap for the SMS code; confirm only needs the code non-empty.
     */
    private static final int CODE_LENGTH = 6;
    private PhoneValidatePresenter presenter;
    private EditText phoneInput;
    private EditText codeInput;
    private Button sendButton;
    private TextView timerText;
    private Button confirmButton;
    private final SMSCaptchaDialog captchaDialog;
    private final ProgressDialog progressDialog;
    /**
     * Shown, then decremented on each tick, so the label reads 60, 59, 58 and so on; onCodeSent
     * resets it.
     */
    private int secondsLeft = COUNTDOWN_SECONDS;
    /**
     * Runs for 60 000 ms with a tick every 1000 ms.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer((long) (COUNTDOWN_SECONDS * 1000), 1000) {
        @Override
        public void onFinish() {
            // 8 is View.GONE and 0 is View.VISIBLE: the countdown text goes away and the send
            // button comes back.
            timerText.setVisibility(8);
            sendButton.setVisibility(0);
        }

        @Override
        public void onTick(long millisFromStart) {
            String hint = ResUtils.getFormattedStringById(
                    ResUtils.getStringId("m4399_ope_verify_sms_down_timer_text"),
                    SmsVerifyDialog.this.secondsLeft);
            timerText.setText(hint);
            secondsLeft--;
        }
    };
    /**
     * Each watcher checks its own field and reads the other, so whichever field changes, confirm
     * is enabled only while the phone has exactly 11 characters and the code is not empty.
     */
    private final TextWatcher phoneWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            confirmButton.setEnabled(s.toString().length() == PHONE_LENGTH && !codeInput.getText().toString().isEmpty());
        }
    };
    private final TextWatcher codeWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            confirmButton.setEnabled(!s.toString().isEmpty() && phoneInput.getText().toString().length() == PHONE_LENGTH);
        }
    };

    @Override
    public void onCancelled() {
    }

    public SmsVerifyDialog(Activity activity, String phone, ResultConsumer<VerifyParams> callback) {
        super(activity,
                new AbsDialog.Builder().setTheme(ResUtils.getStyleId("m4399.Operate.Theme.Dialog" +
                        ".Fullscreen")).setWidthRes(-1).setContentLayout(ResUtils.getLayoutId("m4399_ope_verify_sms_fragment")),
                callback);
        setOwnerActivity(activity);
        // Both helpers are built here, before initContent, and their final fields never change.
        this.progressDialog = new ProgressDialog(activity, ResUtils.getStringId("m4399_ope_loading"));
        this.captchaDialog = new SMSCaptchaDialog(activity, phone);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtils.getIdOf("m4399_sms_verify_code_btn")) {
            requestSms();
        } else if (id == ResUtils.getIdOf("m4399_ope_sms_verify_confirm_btn")) {
            verifyCode();
        }
    }

    private void requestSms() {
        String phone = phoneInput.getText().toString();
        // Only the length is checked; the number is handed to the captcha dialog as typed.
        if (phone.length() != PHONE_LENGTH) {
            ToastUtils.show(ResUtils.getStringId("m4399_ope_verify_sms_phone_number_err_text"));
            return;
        }
        captchaDialog.show();
        captchaDialog.bindPhone(phone);
    }

    private void verifyCode() {
        String code = codeInput.getText().toString();
        final String phone = phoneInput.getText().toString();
        // The phone length is checked first, then that the code is not empty; the presenter runs
        // only when both pass, and it shows the loading dialog itself.
        if (phone.length() != PHONE_LENGTH) {
            ToastUtils.show(ResUtils.getStringId("m4399_ope_verify_sms_phone_number_err_text"));
        } else if (code.isEmpty()) {
            ToastUtils.show(ResUtils.getStringId("m4399_ope_verify_sms_code_err_text"));
        } else {
            presenter.validate(code, phone);
        }
    }

    @Override
    public void showLoading() {
        // The isShowing checks make repeated show or hide calls harmless, which matters because
        // the presenter calls hideLoading even after onVerified has dismissed the spinner.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onVerified(VerifyParams params) {
        // The spinner closes before the success callback and the dialog dismissal.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ToastUtils.show(ResUtils.getStringId("m4399_ope_verify_success"));
        callback.onResult(new ApiResult<>(ApiResult.SUCCESS, params));
        dismiss();
    }

    @Override
    public void onCodeSent() {
        timerText.setVisibility(0);
        sendButton.setVisibility(8);
        // Reset, cancel, then start, so a second sent code restarts the countdown from 60.
        secondsLeft = COUNTDOWN_SECONDS;
        countDownTimer.cancel();
        countDownTimer.start();
    }

    @Override
    public void onError(String message) {
        ToastUtils.show(message);
    }

    @Override
    protected void initContent() {
        super.initContent();
        this.phoneInput = findViewById(ResUtils.getIdOf("m4399_sms_verify_phone_number"));
        this.phoneInput.setImeActionLabel(
                ResUtils.getStringById(ResUtils.getStringId("m4399_action_confirm")), 6);
        this.codeInput = findViewById(ResUtils.getIdOf("m4399_sms_verify_sms_code"));
        this.sendButton = findViewById(ResUtils.getIdOf("m4399_sms_verify_code_btn"));
        this.confirmButton = findViewById(ResUtils.getIdOf("m4399_ope_sms_verify_confirm_btn"));
        this.timerText = findViewById(ResUtils.getIdOf("m4399_sms_verify_down_timer_text"));
        this.presenter = new PhoneValidatePresenter(this);
        this.phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PHONE_LENGTH)});
        // 2 is InputType.TYPE_CLASS_NUMBER, which brings up a numeric keyboard.
        this.phoneInput.setInputType(2);
        this.phoneInput.addTextChangedListener(this.phoneWatcher);
        this.codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        this.codeInput.setInputType(2);
        this.codeInput.addTextChangedListener(this.codeWatcher);
        this.codeInput.setImeActionLabel(
                ResUtils.getStringById(ResUtils.getStringId("m4399_action_done")), 6);
        this.sendButton.setOnClickListener(this);
        // The captcha dialog calls back into this class through onCodeSent and onCancelled.
        this.captchaDialog.setListener(this);
        this.confirmButton.setOnClickListener(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cancelling the timer stops its ticks from writing into the views of a closed
                // dialog.
                countDownTimer.cancel();
                captchaDialog.dismiss();
                codeInput.removeTextChangedListener(codeWatcher);
                phoneInput.removeTextChangedListener(phoneWatcher);
                hideLoading();
            }
        });
    }
}
