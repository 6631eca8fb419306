/*
 * Shows a one-button confirm dialog whose text is parsed from HTML; the button only dismisses it.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;

import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ConfirmDialog;

/**
 * Tells the user something with one confirm button; the text may hold simple HTML.
 */
public class MessageHelper {

    public static void show(Activity activity, String html) {
        // When ActivityUtils.isAlive says no, nothing is shown and the message is dropped.
        if (!ActivityUtils.isAlive(activity)) {
            return;
        }
        new ConfirmDialog(activity, new AbsDialog.Builder()
                .text(Html.fromHtml(html))
                .positive(ResUtils.stringId("m4399_ope_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })).show();
    }

    public static void show(Activity activity, int messageId) {
        // The resource text goes through the HTML overload, so string resources may hold markup.
        show(activity, ResUtils.getString(messageId));
    }
}
