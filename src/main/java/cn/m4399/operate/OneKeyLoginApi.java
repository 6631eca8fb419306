package cn.m4399.operate;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.m4399.operate.support.network.RequestBuilder;

/**
 * The one-key login's last step: the operator's access token (with the client id, package name,
 * the chosen username and their sign) goes to the channel's API (the client config's "api"), which
 * answers the refresh token and device id of the number's account. A number with several accounts
 * answers their list ("accounts": nickname, avatar, username) instead; the observer shows it and
 * the chosen one's username comes back through Channel.onAccountNegotiated.
 */
public class OneKeyLoginApi {
    public static void login(String url, Map<String, String> params, LoginListener callback) {
        // Without an observer an "accounts" answer isn't shown; the token path runs instead.
        login(url, params, callback, null);
    }

    public static void login(String url, Map<String, String> params, final LoginListener callback,
                             final NegotiationConfig observer) {
        RequestBuilder.post().url(url).params(params).request(JsonResult.class, new ResultConsumer<JsonResult>() {
            @Override
            public void onResult(ApiResult<JsonResult> result) {
                if (!result.isSuccess()) {
                    // Failures go through SdkManager, not straight to the callback.
                    SdkManager.notifyLoginFailure(callback, result.getCode(), result.getMessage());
                    return;
                }
                JSONObject data = result.getData().getData();
                JSONArray accounts = data.optJSONArray("accounts");
                // The list wins over tokens only when an observer is set; the callback then isn't
                // called by this answer.
                if (accounts != null && observer != null) {
                    List<AccountData> list = new ArrayList<>();
                    for (int i = 0; i < accounts.length(); i++) {
                        JSONObject account = accounts.optJSONObject(i);
                        // Missing keys give "", so an account without a username still appears.
                        list.add(new AccountData(account.optString("nickname"), account.optString("avatar"),
                                account.optString("username")));
                    }
                    observer.showAccounts(data.optString("title"), list);
                } else if (callback != null) {
                    // Code 0 is success; missing tokens arrive as "", not null.
                    callback.onLoginFinished(0, result.getMessage(),
                            new QuickLoginInfo(data.optString("refresh_token"), data.optString("device_id")));
                }
            }
        });
    }
}
