/*
 * Shows a progress dialog with a ring spinner and a message taken from a string resource. The
 * constructor fixes the layout, wrap-content width and theme, and resolves the message text. The
 * setupContent and setupSpinner hooks apply cancelability, the message and the spinner. The static
 * show builds and displays the dialog in one call.
 */
package cn.m4399.operate.support.app;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.support.component.progress.CircleProgressHelper;

public class ProgressDialog extends AbsDialog {
    private final CharSequence message;

    public ProgressDialog(Activity activity, int message) {
        super(activity, new AbsDialog.Builder().setLayout(ResUtils.getLayout("m4399_ope_support_dialog_progress_layout"))
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setTheme(ResUtils.getStyle("m4399.Theme.Dialog.Base")));
        // Resolved once, at construction. If it resolves to empty text, the layout's own message
        // text stays.
        this.message = ResUtils.getText(message);
    }

    public static ProgressDialog show(final Activity activity, int message) {
        final ProgressDialog dialog = new ProgressDialog(activity, message);
        dialog.show();
        return dialog;
    }

    public void setMessageRes(int messageRes) {
        // Changes the shown text only; the stored message field is not updated.
        setText(ResUtils.getId("m4399_id_tv_progress_message"), messageRes);
    }

    @Override
    protected void setupContent() {
        setCancelable(options.cancelable);

        if (!TextUtils.isEmpty(message)) {
            setText(ResUtils.getId("m4399_id_tv_progress_message"), message);
        }
    }

    /**
     * Circle progress bar
     */
    @Override
    protected void setupSpinner() {
        final ImageView spinnerView = findViewById(ResUtils.getId("m4399_id_iv_cpb"));
        final int color = ResUtils.getColor(ResUtils.getColorId("m4399_color_progress"));
        // Uses the ring shape in the progress color, whereas CircleProgressHelper.showDefault uses
        // the dot shape.
        CircleProgressHelper.showProgress(spinnerView, color, CircleProgressHelper.SHAPE_RING);
    }
}
