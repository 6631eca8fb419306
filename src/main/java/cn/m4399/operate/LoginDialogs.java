package cn.m4399.operate;

import android.app.Activity;

import cn.m4399.operate.account.AccountFacade;

/**
 * The login screens that the SDK opens by itself: at init, when the game asks for login on init.
 */
class LoginDialogs {
    /**
     * Opens the login and tells the consumer once it is over, logged in or not.
     */
    static void show(Activity activity, final ResultConsumer<Void> consumer) {
        AccountFacade.login(activity, AccountFacade.TYPE_NORMAL, new ResultConsumer<UserInfo>() {
            @Override
            public void onResult(ApiResult<UserInfo> result) {
                consumer.onResult(new ApiResult<Void>(result));
            }
        });
    }
}
