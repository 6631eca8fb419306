/*
 * Handles the login URL check started from the quick login screen: a success opens that URL in the
 * login web page, and a failure goes to the pending login callback.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.view.View;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.UserInfo;

class SubmitResultCallback implements ResultConsumer<String> {
    final ActivationCallback owner;
    final View anchor;

    SubmitResultCallback(ActivationCallback owner, View anchor) {
        this.owner = owner;
        this.anchor = anchor;
    }

    @Override
    public void onResult(ApiResult<String> result) {
        if (result.isSuccess()) {
            owner.manager.openLoginWeb(owner.activity, result.getData());
        } else { // Error
            owner.manager.notifyCallback(new ApiResult<UserInfo>(result));
        }

        // The screen holding the clicked view is closed in either case, but only when the view's
        // context is itself an Activity.
        if (anchor != null && anchor.getContext() != null
                && anchor.getContext() instanceof Activity) {
            ((Activity) anchor.getContext()).finish();
        }
    }
}
