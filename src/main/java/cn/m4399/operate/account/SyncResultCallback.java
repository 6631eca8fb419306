/*
 * Receives the result of the game-user sync, dismisses the dialog that started it and then hands
 * the same result to the owning SyncConfirmListener's callback, so the dialog is closed before the
 * caller reacts.
 */
package cn.m4399.operate.account;

import android.content.DialogInterface;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.UserInfo;

class SyncResultCallback implements ResultConsumer<UserInfo> {

    final SyncConfirmListener owner;
    final DialogInterface dialog;

    SyncResultCallback(SyncConfirmListener owner,
                        DialogInterface dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onResult(ApiResult<UserInfo> syncState) {
        dialog.dismiss();
        owner.callback.onResult(syncState);
    }
}
