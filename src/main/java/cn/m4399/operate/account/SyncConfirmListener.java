/*
 * Handles the positive button of the account-sync dialog by starting the server sync for the OAuth
 * answer's user, with a SyncResultCallback that closes the dialog and passes the outcome to the
 * stored callback.
 */
package cn.m4399.operate.account;

import android.content.DialogInterface;

import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.UserInfo;

class SyncConfirmListener implements DialogInterface.OnClickListener {
    final OauthModel oauth;
    final ResultConsumer<UserInfo> callback;

    SyncConfirmListener(OauthModel oauth,
                         ResultConsumer<UserInfo> callback) {
        this.oauth = oauth;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SyncUserHelper.syncGameUser(oauth.user, new SyncResultCallback(this, dialog));
    }
}
