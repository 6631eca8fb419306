/*
 * Fetches an OAuth page URL of a given type from the server and shows a loading dialog while the
 * request runs. fetchUrl wraps requestUrl, which posts the device, login state and type to authUrl
 * and parses the reply into UrlResult. It then hands the primary and backup URLs to UrlChooser,
 * which reports to the callback. fetchUrl dismisses the loading dialog on every outcome. It
 * forwards only successful results to the caller and shows a no-network toast on failure.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;

import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.UrlChooser;
import cn.m4399.operate.support.app.ProgressDialog;
import cn.m4399.operate.support.network.RequestBuilder;
import cn.m4399.operate.support.network.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OauthUrlLoader {
    public static String authUrl = "https://api.gamesdk.example/openapiv2/oauth-geturl.html";

    public static void fetchUrl(
        Activity activity, String type, final ResultConsumer<String> callback) {
        // If ActivityUtils.isAlive rejects the activity, this returns with no request and no
        // callback, so the caller gets no result at all.
        if (!ActivityUtils.isAlive(activity)) return;
        final ProgressDialog dialog = new ProgressDialog(activity, ResUtils.stringId("m4399_ope_loading"));
        dialog.show();
        requestUrl(type, new ResultConsumer<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                // Dismisses the loading dialog only if it is still showing.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (result.isSuccess()) {
                    callback.onResult(result);
                } else {
                    ToastUtils.show(ResUtils.stringId("m4399_ope_provider_no_network"));
                }
            }
        });
    }

    /**
     * Holds the server's reply. isSuccess requires HTTP 200 and a non-null JSON body. parse reads
     * url and url_backup, and optString turns a missing key into an empty string.
     */
    public static class UrlResult implements ResponseParser {
        String url, backupUrl;

        @Override
        public boolean isSuccess(int statusCode, JSONObject jsonData) {
            return statusCode == 200 && jsonData != null;
        }

        @Override
        public void parse(JSONObject json) {
            url = json.optString("url");
            backupUrl = json.optString("url_backup");
        }
    }

    /**
     * top_bar is always sent as "1". The state value comes from the current session user, so a
     * user must be set in SessionManager.
     */
    private static void requestUrl(String type, final ResultConsumer<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("device", SessionManager.instance().device());
        params.put("state", SessionManager.instance().user().state);
        params.put("type", type);
        params.put("top_bar", "1");

        RequestBuilder.create().url(authUrl)
            .params(params)
            .execute(OauthUrlLoader.UrlResult.class, new ResultConsumer<UrlResult>() {
                @Override
                public void onResult(ApiResult<UrlResult> response) {
                    if (response.isSuccess()) {
                        // UrlChooser receives the caller's callback directly and chooses between
                        // the primary and backup URL.
                        UrlChooser.choose(callback, response.data().url, response.data().backupUrl);
                    } else {
                        // Wraps the failed response in a new ApiResult so the String-typed
                        // callback can receive it.
                        callback.onResult(new ApiResult<>(response));
                    }
                }
            });
    }
}
