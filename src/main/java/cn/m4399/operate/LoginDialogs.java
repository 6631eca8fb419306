package cn.m4399.operate;

import android.app.Activity;
import android.content.DialogInterface;

import cn.m4399.operate.account.AccountFacade;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ConfirmDialog;

/**
 * The login screens that the SDK opens by itself: at init, when the game asks for login on init,
 * and after a logout.
 */
public class LoginDialogs {
    /**
     * Opens the login and tells the consumer once it is over, logged in or not.
     */
    static void show(Activity activity, final ResultConsumer<Void> consumer) {
        // The consumer hears of every outcome; only the result's type changes, Void instead of the
        // user.
        AccountFacade.login(activity, AccountFacade.TYPE_NORMAL, new ResultConsumer<UserInfo>() {
            @Override
            public void onResult(ApiResult<UserInfo> result) {
                consumer.onResult(new ApiResult<Void>(result));
            }
        });
    }

    /**
     * After a logout: the game stays behind a dialog that can't be cancelled until its action
     * opens the login again; the game hears of the new user through onSwitchUserAccountFinished.
     */
    public static void showInterceptDialog(final Activity activity) {
        // A finishing activity can't show a dialog.
        if (!ActivityUtils.isAlive(activity)) {
            return;
        }
        // Not cancellable, so back and outside taps don't close it; only the action does.
        new ConfirmDialog(activity, new AbsDialog.Builder()
                .title(ResUtils.getStringId("m4399_ope_account_intercept_dialog_title"))
                .text(ResUtils.getStringId("m4399_ope_account_intercept_dialog_content"))
                .cancelable(false)
                .positive(ResUtils.getStringId("m4399_ope_account_intercept_dialog_action"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed first; it isn't shown again if this login fails, and the game
                        // gets false instead.
                        dialog.dismiss();
                        AccountFacade.login(activity, AccountFacade.TYPE_NORMAL, new ResultConsumer<UserInfo>() {
                            @Override
                            public void onResult(ApiResult<UserInfo> result) {
                                // Reported on failure too, with whatever AccountFacade holds as
                                // the current user.
                                OperateCenter.getInstance().getOnInitGloabListener()
                                        .onSwitchUserAccountFinished(result.isSuccess(), AccountFacade.currentUser());
                            }
                        });
                    }
                })).show();
    }
}
