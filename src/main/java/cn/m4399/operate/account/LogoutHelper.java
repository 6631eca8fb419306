/*
 * Ends a user's session in two ways: logout(UserInfo) notifies the server only for a logged-in
 * user and then wipes the cache, while logoutUser(boolean) acts on the session's current user and
 * also clears the session, shows the intercept dialog and notifies the game's global listener.
 * Both post the device id and the user's state to the same logout endpoint and ignore the
 * response, so local cleanup never waits on the network.
 */
package cn.m4399.operate.account;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.JsonResult;
import cn.m4399.operate.LoginDialogs;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.support.network.HttpResponse2;
import cn.m4399.operate.support.network.RequestBuilder;

import java.util.HashMap;

class LogoutHelper {
    private static final String oauthOutUrl = "https://m.api.example/openapiv2/oauth-out.html";

    /**
     * The cache is cleared whether or not the user was logged in; only the server notice depends
     * on isLoggedIn.
     */
    static void logout(UserInfo user) {
        if (user.isLoggedIn()) {
            notifyLogout(user);
        }

        SessionManager.getInstance().getCacheManager().clear();
    }

    private static void notifyLogout(final UserInfo user) {
        final HashMap<String, String> fields = new HashMap<>();
        // The device id is looked up for this user's uid, whereas logoutUser uses the
        // parameterless getDeviceId.
        fields.put("device", SessionManager.getInstance().getDeviceId(user.uid));
        fields.put("state", user.state);
        RequestBuilder.post()
                .url(oauthOutUrl)
                .params(fields)
                .request(new ResultConsumer<HttpResponse2>() {
                    @Override
                    public void onResult(ApiResult<HttpResponse2> state) {
                    }
                });
    }

    static void logoutUser(final boolean manually) {
        // When nobody is logged in, the cache, server and session steps are skipped, but the
        // dialog and listener still fire with the same manually flag, so the game hears of a
        // logout either way.
        if (!SessionManager.getInstance().getCurrentUser().isLoggedIn()) {
            LoginDialogs.showInterceptDialog(SessionManager.getInstance().getCurrentActivity());
            OperateCenter.getInstance().getOnInitGloabListener().onUserAccountLogout(manually);
            return;
        }
        // 清理注销缓存
        SessionManager.getInstance().getCacheManager().clear();
        // 通知后台注销登录
        final HashMap<String, String> fields = new HashMap<>();
        fields.put("device", SessionManager.getInstance().getDeviceId());
        fields.put("state", SessionManager.getInstance().getCurrentUser().state);
        // The state field was read above, before clearSession runs below, so the request still
        // carries the outgoing user's state.
        RequestBuilder.post()
                .url(oauthOutUrl)
                .params(fields)
                .request(JsonResult.class, new ResultConsumer<JsonResult>() {

                    @Override
                    public void onResult(ApiResult<JsonResult> state) {
                    }

                });
        // 清理用户信息、退出登录
        AccountFacade.clearSession();
        LoginDialogs.showInterceptDialog(SessionManager.getInstance().getCurrentActivity());
        // 通知游戏注销
        OperateCenter.getInstance().getOnInitGloabListener().onUserAccountLogout(manually);
    }


}
