/*
 * Base for the full-width user-center dialogs. It sets the dialog's cancelable flag, animation,
 * width and theme, and binds the dialog to its activity. From construction until dismiss, it
 * listens on that activity for the index close broadcast. When the broadcast arrives while the
 * activity is alive, the dialog dismisses itself. Taps on its root layout send the user back to
 * the index.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.extension.index.DialogHelper;
import cn.m4399.operate.extension.index.IndexNavigator;
import cn.m4399.operate.support.app.AbsDialog;

/**
 * Base class for the user center dialog.
 *
 */
abstract class UserCenterDialog extends AbsDialog {
    protected RelativeLayout parentLayout;
    private BroadcastReceiver closeReceiver;

    UserCenterDialog(final Activity activity, Builder builder) {
        super(
                activity,
                builder
                        .cancelable(true)
                        .animation(ResUtils.styleId("m4399.Operate.Anim.UserCenterDialog"))
                        .width(-1)
                        .theme(
                                ResUtils.styleId("m4399.Operate.UserCenterDialog.Theme")));

        // Must precede registration, because dismiss later unregisters through getOwnerActivity.
        this.setOwnerActivity(activity);

        // Registered in the constructor, not on show, so a built dialog listens for the broadcast
        // even before it appears.
        registerDismissReceiver(activity);
    }

    private void registerDismissReceiver(final Activity activity) {
        closeReceiver =
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        try {
                            // Checks the activity captured at construction through
                            // ActivityUtils.isAlive before dismissing.
                            if (ActivityUtils.isAlive(activity)) {
                                dismiss();
                            }
                        } catch (Throwable err) {
                            err.printStackTrace();
                        }
                    }
                };

        // 注册广播
        activity.registerReceiver(closeReceiver, IndexNavigator.closeFilter());
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Nulling the field makes later dismiss calls skip unregistering, which would otherwise
        // throw IllegalArgumentException.
        if (closeReceiver != null) {
            this.getOwnerActivity().unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
    }

    @Override
    protected void initView() {
        // Dialog root
        parentLayout = findViewById(ResUtils.id("m4399_ope_id_rl_parent"));
        // Root taps go to backToIndex, so tapping outside the content shows the index.
        parentLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backToIndex();
                    }
                });
        DialogHelper.applyPadding(parentLayout, 0);
    }

    @Override
    protected void initData() {
        // nop
    }

    /**
     * Only asks IndexNavigator to show the index; this method does not itself dismiss the dialog.
     */
    protected void backToIndex() {
        IndexNavigator.showIndex(this.getOwnerActivity());
    }
}
