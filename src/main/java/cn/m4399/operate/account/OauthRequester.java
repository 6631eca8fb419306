/*
 * Issues the OAuth network calls: an automatic login from a stored state, a web-login address
 * request, and a check of a main and then a backup login URL. Each POST sends the device id, and
 * results reach the caller through a ResultConsumer when the request completes. Failures that are
 * not retryable, and each failed URL check, are sent to ErrorReporter before the caller is told.
 */
package cn.m4399.operate.account;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ErrorReporter;
import cn.m4399.operate.JsonResult;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.support.network.RequestBuilder;

import java.util.HashMap;
import java.util.Map;

class OauthRequester {
    private static final String oauthUrl = "https://m.api.example/openapiv2/oauth.html";


    /**
     * Parsing goes through OauthModel, so cmd receives its code-sorted fields rather than raw
     * JSON.
     */
    void requestOauth(UserInfo user, ResultConsumer<OauthModel> cmd) {
        // 使用用户的 state 值自动登录，不需要带用户凭据（用户名、密码）
        Map<String, String> params = new HashMap<>();
        params.put("device", SessionManager.getInstance().getDeviceId());
        params.put("state", user.state);
        RequestBuilder.post()
                .url(oauthUrl)
                .params(params)
                .request(OauthModel.class, cmd);
    }

    /**
     * Tries mainUrl first and checks backupUrl only when that fails; for example, main fails and
     * backup answers, so cmd gets SUCCESS with backupUrl. If both fail, cmd gets a failed result
     * with code 23 and the url-error string id.
     */
    void validateLoginUrl(final String mainUrl, final String backupUrl,
                          final ResultConsumer<String> cmd) {
        validateUrl("login.web.validate_main", mainUrl, new ResultConsumer<Void>() {
            @Override
            public void onResult(ApiResult<Void> state1) {
                if (state1.isSuccess()) {
                    cmd.onResult(new ApiResult<>(ApiResult.SUCCESS, mainUrl));
                } else {
                    validateUrl("login.web.validate_backup", backupUrl, new ResultConsumer<Void>() {
                        @Override
                        public void onResult(ApiResult<Void> state2) {
                            if (state2.isSuccess()) {
                                cmd.onResult(new ApiResult<>(ApiResult.SUCCESS, backupUrl));
                            } else {
                                cmd.onResult(new ApiResult<String>(23, false,
                                        ResUtils.getStringId("m4399_ope_account_url_error")));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 请求网页登录地址，silent 为 true 时带上当前用户的 state
     */
    void requestWebLogin(final boolean silent, final ResultConsumer<OauthModel> consumer) {
        final Map<String, String> params = new HashMap<>();

        SessionManager sessionManager = SessionManager.getInstance();

        params.put("device", sessionManager.getDeviceId());
        // The history accounts are sent on every request, silent or not.
        params.put("usernames", AccountHistory.getHistoryAccounts());
        // A silent request adds the current user's state; otherwise no state field is sent.
        if (silent) {
            params.put("state", sessionManager.getCurrentUser().state);
        }
        params.put("top_bar", "1");

        RequestBuilder.post()
                .url(oauthUrl)
                .params(params)
                .request(OauthModel.class, new ResultConsumer<OauthModel>() {
                    @Override
                    public void onResult(ApiResult<OauthModel> state) {
                        // Retryable failures are passed on without a report; in every branch the
                        // consumer gets the original result unchanged.
                        if (!state.isSuccess() && !state.isRetryable()) {
                            new ErrorReporter()
                                    .setAction("login.web.request_url")
                                    .setStatusCode(state.getCode())
                                    .setErrorResponse(state.getMessage())
                                    .setParams(params)
                                    .send();
                        }
                        consumer.onResult(state);
                    }
                });
    }

    /**
     * Fetches url with GET and reduces the result to SUCCESS or FAILURE; the tag becomes the
     * report action, so main and backup failures are reported under different names.
     */
    void validateUrl(final String tag, final String url, final ResultConsumer<Void> cmd) {
        RequestBuilder.get()
                .url(url)
                .request(JsonResult.class, new ResultConsumer<JsonResult>() {
                    @Override
                    public void onResult(ApiResult<JsonResult> state) {
                        if (state.isSuccess()) {
                            // Only success or failure is passed on; the code and message of a
                            // failure go only into the error report.
                            cmd.onResult(ApiResult.SUCCESS);
                        } else {
                            new ErrorReporter()
                                    .setAction(tag)
                                    .setUrl(url)
                                    .setStatusCode(state.getCode())
                                    .setErrorResponse(state.getMessage())
                                    .send();
                            cmd.onResult(ApiResult.FAILURE);
                        }
                    }
                });
    }
}
