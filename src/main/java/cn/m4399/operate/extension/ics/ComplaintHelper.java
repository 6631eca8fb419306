/*
 * Fetches a complaint page's title and address from the game-url endpoint, then opens that page.
 * Both showReportDialog and CustomerServiceJs go through fetchComplaintUrl. It shows a progress
 * dialog, posts the type, device, session state and a top_bar flag, and closes the dialog when the
 * response arrives. Only a successful response reaches the caller's consumer; on failure the
 * message is shown as a toast, so callers never get an error result. GameUrlInfo judges success
 * from the JSON "code" field and reads title and url.
 */
package cn.m4399.operate.extension.ics;

import android.app.Activity;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.extension.index.ReportViolationDialog;
import cn.m4399.operate.extension.index.UrlUtils;
import cn.m4399.operate.support.app.ProgressDialog;
import cn.m4399.operate.support.network.RequestBuilder;
import cn.m4399.operate.support.network.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ComplaintHelper {
    private static final String GAME_URL = "https://m.api.example/openapiv2/game-geturl.html";
    public static final String COMPLAINT_TYPE = "complaint";
    static final String COMPLAINT_ADD_TYPE = "complaintAdd";

    public static void showReportDialog(final Activity activity, final Map<String, String> params) {
        // This runs only after a successful fetch, so getData() holds the parsed GameUrlInfo. The
        // SDK version is added as a query parameter to the returned url before the dialog loads
        // it.
        fetchComplaintUrl(activity, COMPLAINT_TYPE, new ResultConsumer<GameUrlInfo>() {
            @Override
            public void onResult(ApiResult<GameUrlInfo> result) {
                GameUrlInfo info = result.getData();
                new ReportViolationDialog(activity, params, info.title,
                        UrlUtils.appendQuery(info.url, "sdk_version=" + SessionManager.getSdkVersion()))
                        .show();
            }
        });
    }

    /**
     * Requires a session with user info, because state is read from getUserInfo() without a null
     * check.
     */
    static void fetchComplaintUrl(Activity activity, final String type, final ResultConsumer<GameUrlInfo> resultConsumer) {
        final ProgressDialog progress = new ProgressDialog(activity, ResUtils.string("m4399_ope_loading"));
        progress.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("device", SessionManager.getInstance().getDevice());
        params.put("state", SessionManager.getInstance().getUserInfo().state);
        params.put("top_bar", "1");
        RequestBuilder.create()
                .url(GAME_URL)
                .params(params)
                .execute(GameUrlInfo.class, new ResultConsumer<GameUrlInfo>() {
                    @Override
                    public void onResult(ApiResult<GameUrlInfo> result) {
                        // The dialog is dismissed before branching, so the spinner closes on both
                        // success and failure.
                        progress.dismiss();
                        if (result.isSuccess()) {
                            resultConsumer.onResult(result);
                        } else {
                            ToastUtils.show(result.getMessage());
                        }
                    }
                });
    }

    static public class GameUrlInfo implements ResponseParser {
        public String title;
        public String url;

        @Override
        public boolean isSuccess(int errorCode, JSONObject json) {
            // The transport error code is ignored. Only a JSON "code" of 200 counts as success, so
            // a missing field (optInt gives 0) or any other value leads to the toast.
            return json.optInt("code") == 200;
        }

        @Override
        public void parse(JSONObject json) {
            // Missing keys become empty strings, not null.
            title = json.optString("title", "");
            url = json.optString("url", "");
        }
    }
}
