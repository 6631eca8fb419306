/*
 * Sends a phone number and SMS code for validation and tells a PhoneValidateListener the outcome,
 * showing loading before the request and hiding it after either result. The phone goes out encoded
 * by OperateTextUtils, while the verified parameters carry it as typed.
 */
package cn.m4399.operate.account.verify;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.JsonResult;
import cn.m4399.operate.OperateTextUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.support.network.RequestBuilder;

class PhoneValidatePresenter {
    private static final String VALIDATE_URL = "https://api.sdk.example/openapiv2/oauth-doPhoneValidate.html";
    private static final String PHONE_TYPE = "1";
    private final PhoneValidateListener listener;

    public interface PhoneValidateListener {
        void hideLoading();

        void onError(String message);

        void onVerified(VerifyParams params);

        void showLoading();
    }

    PhoneValidatePresenter(PhoneValidateListener listener) {
        this.listener = listener;
    }

    void validate(String smsCaptcha, String phone) {
        this.listener.showLoading();
        RequestBuilder.newApiRequest().url(VALIDATE_URL).param("device", SessionManager.getInstance().getDeviceInfo()).param("phone", OperateTextUtils.encodeBase64("PHONE_KEY", phone)).param("sms_code", smsCaptcha).execute(JsonResult.class, new ResultConsumer<JsonResult>() {
            @Override
            public void onResult(ApiResult<JsonResult> result) {
                // Code 200 is success here; the result holds the raw phone, the code and type "1".
                if (result.getCode() == 200) {
                    PhoneValidatePresenter.this.listener.onVerified(new VerifyParams().put("phone", phone).put("sms_code", smsCaptcha).put("type", "1"));
                } else {
                    PhoneValidatePresenter.this.listener.onError(result.getMessage());
                }
                // Runs after onVerified too, so the listener gets hideLoading even when it has
                // already closed its spinner and must tolerate that.
                listener.hideLoading();
            }
        });
    }
}
