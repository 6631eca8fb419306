/*
 * Receives the result of the under-age tip request. On success it swaps the auth dialog for a
 * confirmation dialog built from the tip's title, message and button labels. Its fields keep the
 * original verify inputs, so a retry resends them unchanged. When the tip cannot be fetched,
 * verification goes ahead directly.
 */
package cn.m4399.operate.realname;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.guard.anti.AuthDialog;
import cn.m4399.operate.support.app.AbsDialog;

final class UnderAgeCallback implements ResultConsumer<UnderAgeTip> {
    final Activity activity;
    final String realName;
    final String idNumber;
    final AuthDialog dialog;
    final OperateCenter.NameAuthSuccessListener listener;
    final ResultConsumer consumer;

    UnderAgeCallback(Activity activity, String realName, String idNumber, AuthDialog dialog,
            OperateCenter.NameAuthSuccessListener listener, ResultConsumer consumer) {
        this.activity = activity;
        this.realName = realName;
        this.idNumber = idNumber;
        this.dialog = dialog;
        this.listener = listener;
        this.consumer = consumer;
    }

    @Override
    public void onResult(ApiResult<UnderAgeTip> api) {
        if (api.isSuccess()) {
            UnderAgeTip notice = api.getData();
            AbsDialog.Builder confirm = new AbsDialog.Builder()
                    .setTitle2(Html.fromHtml(notice.getTitle()))
                    .setNegativeButton(notice.getOkButton().getName(), new RetryClickListener(this))
                    .setPositiveButton(notice.getCancelButton().getName(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
            CloseDialog dlgEnsureCloseAuth = new CloseDialog(activity, confirm,
                    Html.fromHtml(notice.getUnderAgeTip()));
            // Hide the name auth dialog at top, and show again.
            dlgEnsureCloseAuth.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the confirmation, as the positive button does, shows the auth
                    // dialog that was hidden below it again.
                    UnderAgeCallback.this.dialog.show();
                }
            });

            dlgEnsureCloseAuth.show();
            // The auth dialog is hidden rather than dismissed, so that the cancel listener and
            // verify can show it again.
            dialog.hide();
        } else {
            // The tip is already switched off in the config, so this call skips the age detour and
            // sends the request.
            RealNameVerifier.verify(activity, realName, idNumber, dialog, null, listener, consumer);
        }
    }
}
