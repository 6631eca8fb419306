/*
 * Runs the send-SMS-code button of the phone binding form: sendSmsCode checks the phone number and
 * captcha text, posts them to the SMS endpoint and reports the outcome through a ResultConsumer,
 * and startCountdown then locks the button and counts down once per second. The countdown is
 * driven by a main-looper Handler whose message re-enters startCountdown until the shared
 * countdown field reaches zero. At zero the button is re-enabled, its label and colours are
 * restored and the counter is reset for the next send.
 */
package cn.m4399.operate.main.bindphone;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.OperateTextUtils;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.JsonResult;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.support.network.RequestBuilder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BindPhoneButton extends Button {
    /**
     * The only message type the handler reacts to; a message with any other what value is ignored.
     */
    private static final int MSG_COUNTDOWN = 10086;
    private static final String SMS_URL = "https://sdk.example/openapiv2/oauth-bindPhoneSms.html";

    /**
     * Value that countdown is reset to when a run finishes.
     */
    private final int maxCountdown = 60;
    /**
     * Number shown on the next tick. It is decremented after each display, so a run shows 60s down
     * to 1s.
     */
    private int countdown = 60;
    final Handler handler;

    public BindPhoneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bound to the main looper, so handleMessage, which changes this view, runs on the main
        // thread.
        handler =
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == MSG_COUNTDOWN) {
                            // Repeat countdown until it reach the end(=0).
                            if (countdown > 0) {
                                startCountdown();
                                return;
                            }

                            // When countdown ends, reset all data and views.
                            handler.removeMessages(MSG_COUNTDOWN);
                            countdown = maxCountdown;
                            setEnabled(true);
                            setText(ResUtils.stringId("m4399_ope_bind_phone_sms_send"));
                            setTextColor(
                                    ResUtils.color(
                                            ResUtils.colorId("m4399_ope_color_primary")));
                            setBackgroundResource(ResUtils.drawableId("m4399_ope_bind_phone_bg"));
                        }
                    }
                };
    }

    /**
     * Each call disables the button, shows the current count and queues one tick 1000 ms later,
     * then decrements. Trace: countdown 60 shows "60s" and leaves 59; the tick that shows "1s"
     * leaves 0. One second later the handler sees 0 and resets, so the button stays locked for
     * about 60 seconds.
     */
    void startCountdown() {
        setEnabled(false);
        setTextColor(
                ResUtils.color(ResUtils.colorId("m4399_ope_verify_sms_code_disable_color")));
        setBackgroundResource(ResUtils.drawableId("m4399_ope_bind_phone_disabled"));

        setText(String.format(Locale.US, "%ds", countdown));
        final Message msg = handler.obtainMessage(MSG_COUNTDOWN);
        handler.sendMessageDelayed(msg, 1000);
        countdown--;
    }

    void sendSmsCode(
            String phone,
            String captchaCode,
            String captchaId,
            final ResultConsumer<Void> callback) {
        // Checks run in order and stop at the first failure, each reported as code 3, not
        // successful, with a string id. Length is measured after trimming, so " 13800000000 "
        // passes but a 10-digit number fails here before the leading-digit check.
        if (phone.trim().length() != 11) {
            callback.onResult(
                    new ApiResult<Void>(
                            3,
                            false,
                            ResUtils.stringId("m4399_ope_bind_phone_wrong_length")));
            return;
        }

        if (!phone.trim().startsWith("1")) {
            callback.onResult(
                    new ApiResult<Void>(
                            3,
                            false,
                            ResUtils.stringId("m4399_ope_bind_phone_wrong_format")));
            return;
        }

        // Only the typed captcha text is checked; captchaId is sent as given, including null
        // before any captcha has loaded.
        if (TextUtils.isEmpty(captchaCode.trim())) {
            callback.onResult(
                    new ApiResult<Void>(
                            3,
                            false,
                            ResUtils.stringId("m4399_ope_bind_phone_no_null_code")));
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("device", SessionManager.get().device());
        // The trimmed number is encoded through encodeBase64 with a fixed first argument, the same
        // way submitBind encodes it.
        params.put("phone", OperateTextUtils.encodeBase64("TiXOU", phone.trim()));
        params.put("captcha_code", captchaCode.trim());
        params.put("captcha_id", captchaId);

        // Pass the current state only when it is set.
        final UserInfo user = SessionManager.get().user();
        if (OperateTextUtils.allNotEmpty(user.state)) {
            params.put("state", user.state);
        }

        RequestBuilder.create()
                .url(SMS_URL)
                .params(params)
                .execute(
                        JsonResult.class,
                        new ResultConsumer<JsonResult>() {

                            @Override
                            public void onResult(ApiResult<JsonResult> ret) {
                                // A send counts as done only when the request succeeds and the
                                // result code is 200. Any other code is treated as a failure.
                                if (ret.isSuccess() && ret.code() == 200) {
                                    callback.onResult(
                                            new ApiResult<Void>(
                                                    0,
                                                    true,
                                                    ResUtils.stringId("m4399_ope_bind_phone_sms_msg_has_sent")));
                                } else {
                                    // Passes on the server's message, which the dialog shows in a
                                    // toast after reloading the captcha.
                                    callback.onResult(new ApiResult<Void>(3, false, ret.message()));
                                }
                            }
                        });
    }
}
