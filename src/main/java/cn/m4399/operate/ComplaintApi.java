/*
 * Requests complaint information and a game URL from the operate API, filling both requests from
 * the current session's user state and, for the game URL, its device. Both calls are asynchronous
 * and report through a ResultConsumer; only the complaint list call reduces bad responses to a
 * plain failure.
 */
package cn.m4399.operate;

import cn.m4399.operate.support.network.RequestBuilder;
import java.util.HashMap;
import java.util.Map;

public class ComplaintApi {
    public static final String COMPLAINT_LIST_KEY = "complaintList";
    /**
     * Filled in order with the game key from the config and the session user's state.
     */
    private static final String COMPLAINT_INFO_URL_FORMAT = "https://api.operate.example/openapiv2/complaint-newinformation.html?gamekey=%s&state=%s";
    public static final String GAME_URL = "https://api.operate.example/openapiv2/game-geturl.html";

    public void fetchComplaintList(final ResultConsumer<JsonResult> consumer) {
        String complaintListUrl = String.format(
                COMPLAINT_INFO_URL_FORMAT,
                OperateCenter.getInstance().getConfig().getGameKey(),
                getAppState().getUserInfo().state);
        // the state value may contain '|', which has to be escaped in the URL
        RequestBuilder.get()
                .url(complaintListUrl.replace("|", "%7C"))
                .execute(JsonResult.class, new ResultConsumer<JsonResult>() {
                    @Override
                    public void onResult(ApiResult<JsonResult> result) {
                        // A result that failed or did not carry code 200 is replaced by a bare
                        // FAILURE result, so the caller never receives its partial data.
                        if (!result.isSuccess() || result.code() != 200) {
                            consumer.onResult(new ApiResult<JsonResult>(ApiResult.FAILURE));
                            return;
                        }
                        consumer.onResult(result);
                    }
                });
    }

    public void fetchGameUrl(String type, final ResultConsumer<JsonResult> consumer) {
        Map<String, String> params = new HashMap<>();
        params.put("state", getAppState().getUserInfo().state);
        params.put("type", type);
        params.put("device", getAppState().getDevice());
        // Unlike the complaint list, the result is passed through unchanged, so the caller must
        // check success and code itself.
        RequestBuilder.post()
                .url(GAME_URL)
                .params(params)
                .execute(JsonResult.class, new ResultConsumer<JsonResult>() {
                    @Override
                    public void onResult(ApiResult<JsonResult> result) {
                        consumer.onResult(result);
                    }
                });

    }

    private SessionManager getAppState() {
        return SessionManager.getInstance();
    }
}
