/*
 * Asks the user to confirm going on without Wi-Fi and reports the answer through a
 * DialogInterface.OnClickListener. showDialog skips the dialog on Wi-Fi and answers positive at
 * once. Otherwise show() attaches an application-wide activity lifecycle watcher and a
 * connectivity broadcast receiver. Both share the resumed flag and both call dismissIfResumed, so
 * if Wi-Fi appears while the app is in the foreground, the dialog closes itself and answers
 * positive, as the confirm button does; the cancel button answers neutral. Every dismissal runs
 * the dismiss listener set in show(), which detaches both watchers.
 */
package cn.m4399.ad.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.m4399.ad.R;
import cn.m4399.ad.support.DeviceInfo;
import cn.m4399.ad.support.InflaterHolder;
import cn.m4399.ad.support.Logger;
import cn.m4399.ad.support.ResourcesHolder;

public class NetworkConfirmDialog extends Dialog {

    private final Activity activity;
    private final DialogInterface.OnClickListener listener;
    /**
     * String resource ids: index 0 is the title, 1 the confirm label and 2 the cancel label;
     * onCreate reads all three, so the array needs at least three entries.
     */
    private final int[] textIds;

    private NetworkChangeReceiver networkReceiver;
    private LifecycleCallbacks lifecycleCallbacks;

    /**
     * Starts true, so a connectivity change before any pause can already auto-dismiss; the
     * lifecycle callbacks clear it on a pause and set it again on a resume.
     */
    private boolean resumed = true;

    private NetworkConfirmDialog(
            Activity activity,
            int[] textIds,
            DialogInterface.OnClickListener listener
    ) {
        super(activity, R.style.m4399ad_Dialog_Alert);
        // Back key and outside touches cannot close it, so it ends only through one of the two
        // buttons or a switch to Wi-Fi.
        setCancelable(false);
        this.activity = activity;
        this.listener = listener;
        this.textIds = textIds;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final View dialog = InflaterHolder.getInflater().inflate(R.layout.m4399ad_dialog_network_confirm, null);

        // Touch to confirm: dismiss and notify the listener with the positive button.
        ((TextView) dialog.findViewById(R.id.m4399ad_id_alert_title)).setText(textIds[0]);
        TextView tvSure = dialog.findViewById(R.id.m4399ad_id_alert_sure);
        tvSure.setText(textIds[1]);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before answering, so the listener is handed a dialog that is already
                // closing and whose watchers are being released.
                dismiss();
                listener.onClick(NetworkConfirmDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        });
        // Touch to dismiss and notify the listener with the neutral button.
        TextView tvCancel = dialog.findViewById(R.id.m4399ad_id_alert_cancel);
        tvCancel.setText(textIds[2]);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(NetworkConfirmDialog.this, DialogInterface.BUTTON_NEUTRAL);
            }
        });

        // Fixed dialog width, height wraps its content.
        int width = ResourcesHolder.getResources().getDimensionPixelOffset(R.dimen.m4399ad_video_dialog_width);
        setContentView(dialog, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void show() {
        super.show();
        // The watchers are attached only after the dialog is really shown, and the dismiss
        // listener set next is the one place they are detached, so every dismiss path, including
        // dismissIfResumed, releases them.
        watchActivityLifecycle();
        registerNetworkReceiver();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                removeLifecycleCallbacks(activity, lifecycleCallbacks);
                // Unregistered on the same application context that registerNetworkReceiver
                // registered it on.
                activity.getApplicationContext().unregisterReceiver(networkReceiver);
            }
        });
    }

    private void watchActivityLifecycle() {
        lifecycleCallbacks = new LifecycleCallbacks() {
            @Override
            public void onActivityPaused(Activity activity) {
                // These callbacks are application-wide and ignore which activity fired, so pausing
                // any activity in the app clears the flag.
                resumed = false;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumed = true;
                Logger.debug("******: network type: %s, activity onResumed: %s, dialog showing: %s",
                        DeviceInfo.getNetworkTypeName(), resumed, isShowing());
                // Coming back to the foreground re-checks the network, catching a switch to Wi-Fi
                // that happened while paused.
                dismissIfResumed();
            }
        };

        addLifecycleCallbacks(activity, lifecycleCallbacks);
    }

    private void dismissIfResumed() {
        // Only a showing dialog in a resumed app reacts, so a broadcast arriving in the background
        // or after dismissal does nothing; a network other than Wi-Fi leaves the dialog open.
        if (isShowing() && resumed) {
            if (DeviceInfo.isWifi()) {
                dismiss();
                listener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        }
    }

    public static void showDialog(
            Activity activity,
            int[] textIds,
            DialogInterface.OnClickListener listener
    ) {
        // On Wi-Fi no dialog is built: the listener is answered positive at once with a null
        // dialog, so callers must not rely on the dialog argument.
        if (DeviceInfo.isWifi()) {
            listener.onClick(null, DialogInterface.BUTTON_POSITIVE);
            return;
        }

        NetworkConfirmDialog dialog = new NetworkConfirmDialog(activity, textIds, listener);
        dialog.show();
    }

    private void registerNetworkReceiver() {
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.getApplicationContext().registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * Does nothing for a null activity; removeLifecycleCallbacks mirrors this check.
     */
    void addLifecycleCallbacks(Activity activity, LifecycleCallbacks lifecycleCallbacks) {
        if (activity != null) {
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    void removeLifecycleCallbacks(Activity activity, LifecycleCallbacks lifecycleCallbacks) {
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * Every connectivity broadcast only triggers a re-check; the new state is read from
     * DeviceInfo, not from the intent.
     */
    private final class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("+++++: network type: %s, activity onResumed: %s, dialog showing: %s",
                    DeviceInfo.getNetworkTypeName(), resumed, isShowing());
            dismissIfResumed();
        }
    }
}
