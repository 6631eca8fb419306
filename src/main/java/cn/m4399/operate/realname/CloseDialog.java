/*
 * Action dialog that closes itself when its owner activity receives a broadcast with CLOSE_ACTION,
 * and that can show an optional scrollable message in a stub view. The receiver is registered on
 * construction and unregistered on the first dismiss, so each instance must be dismissed to
 * release it.
 */
package cn.m4399.operate.realname;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.ViewStub;
import android.widget.TextView;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;

public class CloseDialog extends ActionDialog {
    public static final String CLOSE_ACTION = "close.secondary.dialog";
    private BroadcastReceiver closeReceiver;
    private CharSequence message;

    public CloseDialog(Activity activity, AbsDialog.Builder builder) {
        super(activity, builder);
        setOwnerActivity(activity);
        registerCloseReceiver(activity);
    }

    private void registerCloseReceiver(final Activity activity) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(CLOSE_ACTION);
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // The dismiss is skipped once the activity is no longer alive, and any error
                    // thrown here is only logged.
                    if (ActivityUtils.isAlive(activity)) {
                        CloseDialog.this.dismiss();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        activity.registerReceiver(closeReceiver, filter);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the field makes later dismiss calls skip unregistering a receiver that is
        // already gone.
        if (closeReceiver != null) {
            getOwnerActivity().unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
    }

    @Override
    protected void initContent() {
        // The stub is inflated only when a message was set before this runs. With no message, the
        // layout keeps no message view.
        if (!TextUtils.isEmpty(message)) {
            ViewStub stub = (ViewStub) findViewById(ResUtils.getIdOf("m4399_component_stub_msg_view"));
            stub.inflate();
            TextView tvMessageView = (TextView) findViewById(
                    ResUtils.getIdOf("m4399_component_tv_message"));
            tvMessageView.setMovementMethod(new ScrollingMovementMethod());
            tvMessageView.setText(message);
        }
    }

    CloseDialog(Activity activity, AbsDialog.Builder confirmBuilder,
                CharSequence underAgeTip) {
        // The delegated constructor already registers the close receiver
        this(activity, confirmBuilder.setContentLayout(
                ResUtils.getLayoutId("m4399_ope_support_dialog_confirm_layout")));
        setOwnerActivity(activity);
        // Stored after the delegated constructor has run. initContent reads it to decide whether
        // to inflate the message view.
        message = underAgeTip;
    }
}
