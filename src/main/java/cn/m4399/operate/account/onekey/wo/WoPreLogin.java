/*
 * Holds the latest parsed UniAccountHelper.login result and refreshes it in three ways: silently,
 * while reporting code and message to a listener, or after first reusing a stored success instead
 * of asking the SDK again. The phone number and access code getters read from that result and give
 * empty strings before one exists.
 */
package cn.m4399.operate.account.onekey.wo;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.Logger;
import cn.m4399.operate.PreLoginStatus;
import cn.m4399.operate.ResultConsumer;

import com.unicom.xiaowo.account.shield.ResultListener;

class WoPreLogin {

    private WoSdkResult result;

    private boolean isLoggedIn() {
        return result != null && result.isSuccess();
    }

    String getPhoneNo() {
        return result != null ? result.phoneNo : "";
    }

    void preLogin() {
        // The previous result is replaced at once, before the SDK answers.
        result = new WoSdkResult();

        WoLoginService.getSdk().login(WoLoginService.TIMEOUT_MS, new ResultListener() {
            @Override
            public void onResult(String content) {
                result = WoSdkResult.parse(content);
                Logger.debug("====== 5.0 Wo SDK preLogin: %s",
                        isLoggedIn());
                Logger.verbose("****** 5.0 Wo SDK preLogin: %s", result.code);
            }
        });
    }

    PreLoginStatus buildLoginInfo() {
        // Needs a stored result: before any pre-login has run, result is null and this throws
        // NullPointerException.
        return new PreLoginStatus(result.code, result.operator, result.phoneNo);
    }

    void preLoginWithListener(final cn.m4399.operate.ResultListener callback) {
        WoLoginService.getSdk().login(WoLoginService.TIMEOUT_MS, new ResultListener() {
            @Override
            public void onResult(String content) {
                result = WoSdkResult.parse(content);
                Logger.debug("====== 1.2 Pre-Login Wo SDK: %s", isLoggedIn());
                Logger.verbose("****** 1.2 Pre-Login Wo SDK: %s", result.code);

                callback.onResult(result.code, result.message);
            }
        });
    }

    void loginWithCallback(final ResultConsumer<WoSdkResult> callback) {
        // A stored success answers at once with ApiResult.SUCCESS and makes no SDK call; it stays
        // reusable until preLogin replaces it.
        if (isLoggedIn()) {
            Logger.info("====== 2.1.0 Wo SDK use current preLogin state");
            callback.onResult(new ApiResult<>(ApiResult.SUCCESS));
            return;
        }

        WoLoginService.getSdk().login(WoLoginService.TIMEOUT_MS, new ResultListener() {
            @Override
            public void onResult(String content) {
                result = WoSdkResult.parse(content);
                Logger.debug("====== 2.1.1 Wo SDK preLogin: %s", isLoggedIn());
                Logger.verbose("****** 2.1.1 Wo SDK preLogin: %s", result.code);

                // The long code is narrowed to int for ApiResult.
                callback.onResult(new ApiResult<>((int) result.code, result.isSuccess(), result.message));
            }
        });
    }

    String getAccessCode() {
        return result != null ? result.accessCode : "";
    }
}
