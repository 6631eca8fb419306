/*
 * Picks and shows the verify dialog that matches model.type: 2 gets the jigsaw dialog, 3 the click
 * dialog, 4 SmVerifyDialog with the url and extra, and 5 an immediate failure plus a notice; every
 * other value gets the SMS dialog. Any exception from show is printed and swallowed, so the caller
 * sees no error when a dialog cannot appear.
 */
package cn.m4399.operate.account.verify;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ConfirmDialog;

public class VerifyDialogFactory {
    public void showVerifyDialog(Activity activity, VerifyModel model, String phoneRequested, ResultConsumer<VerifyParams> callback) {
        Dialog dialog;
        int totalTimes = model.type;
        if (totalTimes != 2) {
            if (totalTimes != 3) {
                if (totalTimes != 4) {
                    if (totalTimes != 5) {
                        dialog = new SmsVerifyDialog(activity, phoneRequested, callback);
                    } else {
                        // For type 5 the callback gets code 104 with the model message before the
                        // notice is built or shown; the notice only closes itself.
                        callback.onResult(new ApiResult<>(104, false, model.message));
                        dialog = buildConfirmDialog(model.message);
                    }
                } else {
                    dialog = new SmVerifyDialog(activity, model.url, model.extra, callback);
                }
            } else {
                dialog = new ClickVerifyDialog(activity, model.url, callback);
            }
        } else {
            dialog = new JigsawVerifyDialog(activity, model.url, callback);
        }

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Dialog buildConfirmDialog(String title) {
        // Uses the activity held by SessionManager, not the one passed to showVerifyDialog.
        Activity ac = SessionManager.getInstance().getActivity();
        return new ConfirmDialog(ac, new AbsDialog.Builder().setCancelable(false).setTitle2(title).setPositiveButtonRes(
                ResUtils.getStringId("m4399_ope_verify_back"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }));
    }
}
