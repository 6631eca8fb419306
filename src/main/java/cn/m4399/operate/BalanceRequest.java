/*
 * Describes the balance query as a PayRequest: a fixed url, the caller's params, and a result
 * taken from the answer's data field.
 */
package cn.m4399.operate;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * The user's Youbi balance; the answer's data is the balance as text, like "12.00".
 */
public class BalanceRequest implements PayRequest<String> {
    private static final String BALANCE_URL = "https://pay.example/sdk_pay_notify.php?ac=balance";
    private final RequestParams params;

    public BalanceRequest(RequestParams params) {
        this.params = params;
    }

    @Override
    public String getUrl() {
        return BALANCE_URL;
    }

    @Override
    public RequestParams getParams() {
        return params;
    }

    @Override
    public String parseResult(JSONObject response) {
        // optString yields an empty string when data is absent.
        return response.optString("data");
    }

    @Override
    public void reportResult(boolean success, int code) {
        // Only logs the outcome and the code.
        Logger.debugFormat("Balance request: %s, %d", success, code);
    }
}
