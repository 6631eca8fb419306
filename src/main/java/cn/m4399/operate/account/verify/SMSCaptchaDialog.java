/*
 * Shows a picture captcha that must be typed before SmsCaptchaPresenter sends an SMS code to the
 * bound phone. The presenter's callbacks drive the dialog: a sent code closes it and tells the
 * listener, an SMS error reloads the picture, and a phone error closes it with a toast only.
 * bindPhone switches the phone and starts over with a fresh picture.
 */
package cn.m4399.operate.account.verify;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.support.app.AbsDialog;

/**
 * Asks for the picture captcha before an SMS code is sent to the phone; a tap on the picture
 * loads another one.
 */
class SMSCaptchaDialog extends AbsDialog implements SmsCaptchaPresenter.SmsCaptchaListener {
    private final SmsCaptchaPresenter presenter = new SmsCaptchaPresenter(this);
    private String phone;
    private Listener listener;
    private ImageView picture;
    private View loading;
    private EditText editor;

    interface Listener {
        void onCancelled();

        void onCodeSent();
    }

    SMSCaptchaDialog(Activity activity, String phone) {
        super(activity, new AbsDialog.Builder().setCancelable(false)
                .setContentLayout(ResUtils.getLayoutId("m4399_ope_verify_sms_dialog")));
        this.phone = phone;
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    void bindPhone(String phone) {
        this.phone = phone;
        // The old input is cleared because it belonged to the previous picture.
        editor.setText("");
        loadCaptcha();
    }

    @Override
    protected void initViews() {
        picture = (ImageView) findViewById(ResUtils.getIdOf("m4399_ope_sms_verify_pic_view"));
        loading = findViewById(ResUtils.getIdOf("m4399_ope_sms_verify_loading_view"));
        editor = (EditText) findViewById(ResUtils.getIdOf("m4399_ope_sms_verify_dialog_editor"));
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });
        bindClick(ResUtils.getIdOf("m4399_ope_sms_verify_dialog_cancel_btn"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onCancelled, so the listener sees it already
                // closed.
                dismiss();
                // With no listener set, cancel and a sent code only close the dialog.
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });
        bindClick(ResUtils.getIdOf("m4399_ope_sms_verify_dialog_confirm_btn"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed captcha text goes along with the phone; nothing checks the input here,
                // and the presenter's callbacks report any errors.
                presenter.sendSms(editor.getText().toString(), phone, phone);
            }
        });
    }

    private void loadCaptcha() {
        loading.setVisibility(View.VISIBLE);
        // The old picture is cleared so it cannot be answered while the new one loads.
        picture.setImageBitmap(null);
        presenter.loadCaptcha(phone);
    }

    @Override
    public void showCaptcha(Bitmap bitmap) {
        loading.setVisibility(View.GONE);
        picture.setImageBitmap(bitmap);
    }

    @Override
    public void onCaptchaError(String message) {
        // A failed load hides the spinner but leaves the picture empty; a tap on the picture
        // retries.
        loading.setVisibility(View.GONE);
        ToastUtils.show(message);
    }

    @Override
    public void onSmsSent() {
        dismiss();
        if (listener != null) {
            listener.onCodeSent();
        }
    }

    @Override
    public void onPhoneError(String message) {
        ToastUtils.show(message);
        // This closes the dialog without calling the listener.
        dismiss();
    }

    @Override
    public void onSmsError(String message) {
        ToastUtils.show(message);
        // The used captcha is replaced, so the next try answers a new picture.
        loadCaptcha();
    }
}
