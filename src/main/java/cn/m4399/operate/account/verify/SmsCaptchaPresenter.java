/*
 * Loads an image captcha and then requests an SMS code, reporting to a SmsCaptchaListener.
 * loadCaptcha keeps the captcha id from a code-200 response and passes the decoded bitmap on.
 * sendSms sends that id with the typed captcha text and the encoded phone. Called before any
 * successful load, sendSms passes a null captcha id. Its outcome is one of three: sent, a
 * phone-number error, or another error carrying the server message.
 */
package cn.m4399.operate.account.verify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.JsonResult;
import cn.m4399.operate.OperateTextUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.support.network.RequestBuilder;

import org.json.JSONObject;

class SmsCaptchaPresenter {
    private static final String SMS_URL = "https://api.sdk.example/openapiv2/oauth-smPhoneSms.html";
    private static final String EMPTY = "";
    private static final String CAPTCHA_URL = "https://api.sdk.example/openapiv2/oauth-captcha.html";
    /**
     * Updated by each successful loadCaptcha and read by the next sendSms.
     */
    private String captchaId;
    private final SmsCaptchaListener listener;

    public interface SmsCaptchaListener {
        void onCaptchaError(String message);

        void onPhoneError(String message);

        void onSmsError(String message);

        void onSmsSent();

        void showCaptcha(Bitmap bitmap);
    }

    SmsCaptchaPresenter(SmsCaptchaListener listener) {
        this.listener = listener;
    }

    void loadCaptcha(String phone) {
        RequestBuilder.newApiRequest().url(CAPTCHA_URL).param("device", SessionManager.getInstance().buildDeviceInfo(phone)).execute(JsonResult.class, new ResultConsumer<JsonResult>() {
            @Override
            public void onResult(ApiResult<JsonResult> result) {
                if (result.getCode() == 200) {
                    JSONObject data = result.getData().getData();
                    SmsCaptchaPresenter.this.captchaId = data.optString("captcha_id");
                    byte[] decode = Base64.decode(data.optString("image"), 0);
                    SmsCaptchaPresenter.this.listener.showCaptcha(BitmapFactory.decodeByteArray(decode, 0, decode.length));
                    return;
                }
                listener.onCaptchaError(result.getMessage());
            }
        });
    }

    void sendSms(String captcha, String phone, String otp) {
        // Null and empty input both become the empty constant, so the request never gets a null
        // captcha code.
        if (captcha == null || captcha.isEmpty()) {
            captcha = EMPTY;
        }
        // The device info here is built from otp, not from the phone as in loadCaptcha.
        RequestBuilder.newApiRequest().url(SMS_URL).param("device", SessionManager.getInstance().buildDeviceInfo(otp)).param("captcha_id", this.captchaId).param("captcha_code", captcha).param("phone", OperateTextUtils.encodeBase64("PHONE_KEY", phone)).execute(JsonResult.class, new ResultConsumer<JsonResult>() {
            @Override
            public void onResult(ApiResult<JsonResult> result) {
                int status = result.getCode();
                if (status == 200) {
                    SmsCaptchaPresenter.this.listener.onSmsSent();
                } else if (status == 10211) {
                    SmsCaptchaPresenter.this.listener.onPhoneError(ResUtils.getStringById(ResUtils.getStringId("m4399_ope_verify_sms_phone_number_err_text")));
                } else {
                    SmsCaptchaPresenter.this.listener.onSmsError(result.getMessage());
                }
            }
        });
    }
}
