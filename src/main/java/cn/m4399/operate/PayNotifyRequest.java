/*
 * A PayRequest whose URL and parameters are fixed at construction. A successful answer is passed
 * through unparsed, and reporting only writes a debug log line with the URL, outcome and code.
 */
package cn.m4399.operate;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * An order request of a pay channel; the successful answer is handed on whole.
 */
public class PayNotifyRequest implements PayRequest<JSONObject> {
    private static final String NOTIFY_URL = "https://pay.example/sdk_pay_notify.php?ac=pay";
    private final String url;
    private final RequestParams params;

    public PayNotifyRequest(RequestParams params) {
        // The one-argument form posts to the default notify endpoint; other channels pass their
        // own URL.
        this(NOTIFY_URL, params);
    }

    public PayNotifyRequest(String url, RequestParams params) {
        this.url = url;
        this.params = params;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public RequestParams getParams() {
        return params;
    }

    @Override
    public JSONObject parseResult(JSONObject response) {
        // The caller gets the very response object, not a copy.
        return response;
    }

    @Override
    public void reportResult(boolean success, int code) {
        Logger.debugFormat("Pay request %s: %s, %d", url, success, code);
    }
}
