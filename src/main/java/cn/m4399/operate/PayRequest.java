package cn.m4399.operate;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * A request that RechargeIdVerifier sends to the pay server: where, with what, and what a
 * successful answer gives.
 */
public interface PayRequest<T> {
    String getUrl();

    RequestParams getParams();

    /**
     * Turns a successful answer into the value the caller receives.
     */
    T parseResult(JSONObject response);

    void reportResult(boolean success, int code);
}
