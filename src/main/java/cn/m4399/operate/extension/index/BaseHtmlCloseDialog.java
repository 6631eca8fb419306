/*
 * Base for the user-centre web dialogs that close together. Each instance registers a receiver for
 * a shared close broadcast on its owner activity in the constructor and unregisters it in
 * dismiss(). closeDialog() sends that broadcast, so every open dialog of this kind on the activity
 * dismisses itself at once. initContent() makes a tap on the padded outer layout send that
 * broadcast, while DialogHelper.applyPadding sizes the padding and makes the inner container
 * consume its own taps.
 */
package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.HtmlDialog;

public abstract class BaseHtmlCloseDialog extends HtmlDialog {
  private BroadcastReceiver closeReceiver;
  protected RelativeLayout contentLayout;

  public BaseHtmlCloseDialog(
      final Activity activity, String url, int zoom, AbsDialog.Builder builder) {
    super(
        activity,
        url,
        zoom,
        builder
            .setCancelable(true)
            .setAnimations(ResUtils.getStyleId("m4399.Operate.Anim.UserCenterDialog"))
            .setWidthRes(ViewGroup.LayoutParams.MATCH_PARENT)
            .setTheme(ResUtils.getStyleId("m4399.Operate.UserCenterDialog.Theme")));
    // The owner activity is set here because the receiver, dismiss(), closeDialog() and the
    // subclasses all reach the activity through getOwnerActivity().
    setOwnerActivity(activity);

    registerCloseReceiver(activity);
  }

  private void registerCloseReceiver(final Activity activity) {
    closeReceiver =
        new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {
            try {
              // The dismiss is skipped when the activity is no longer valid, and any error while
              // dismissing is only printed, so delivery of the broadcast itself never fails.
              if (ActivityUtils.isValid(activity)) {
                BaseHtmlCloseDialog.this.dismiss();
              }
            } catch (Throwable e) {
              e.printStackTrace();
            }
          }
        };
    activity.registerReceiver(closeReceiver, DialogHelper.createCloseFilter());
  }

  @Override
  public void dismiss() {
    super.dismiss();

    // Release receiver.
    if (closeReceiver != null) {
      // The null check, together with clearing the field, makes a second dismiss() skip
      // unregistering; Android throws when asked to unregister a receiver that is not registered.
      getOwnerActivity().unregisterReceiver(closeReceiver);
      closeReceiver = null;
    }
  }

  @Override
  protected void initContent() {
    super.initContent();

    contentLayout = (RelativeLayout) findViewById(ResUtils.getIdOf("m4399_ope_id_rl_parent"));
    // Taps on the outer layout can only land in its transparent padding, because the inner
    // container consumes its own taps. Tapping outside the panel therefore closes every stacked
    // dialog.
    contentLayout.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            closeDialog();
          }
        });
    DialogHelper.applyPadding(contentLayout, 0);
  }

  protected void closeDialog() {
    DialogHelper.sendCloseBroadcast(this.getOwnerActivity());
  }

  /** Closes this page and the ones under it, back to the user-centre index. */
  protected void returnToIndex() {
    IndexNavigator.showIndex(getOwnerActivity());
    dismiss();
  }
}
