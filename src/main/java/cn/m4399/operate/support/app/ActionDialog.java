/*
 * Wires the positive and negative action views of the dialog's layout to the texts and listeners
 * in its options once it is created. An empty text hides its view. A tap with no listener
 * dismisses the dialog; otherwise the listener receives this dialog and BUTTON_POSITIVE or
 * BUTTON_NEGATIVE.
 */
package cn.m4399.operate.support.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.ResUtils;

/**
 * A dialog whose layout holds a positive and a negative action; an action with no text is hidden.
 */
public class ActionDialog extends AbsDialog {

    public ActionDialog(Activity activity, Builder builder) {
        super(activity, builder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindAction(ResUtils.getId("m4399_id_tv_positive"), options.positiveText, options.positiveListener,
                DialogInterface.BUTTON_POSITIVE);
        bindAction(ResUtils.getId("m4399_id_tv_negative"), options.negativeText, options.negativeListener,
                DialogInterface.BUTTON_NEGATIVE);
    }

    private void bindAction(int id, CharSequence text, final DialogInterface.OnClickListener listener,
                            final int which) {
        TextView action = findViewById(id);
        // TextUtils.isEmpty is true for null as well as for zero length, so either case hides the
        // view and leaves it without a click listener.
        if (TextUtils.isEmpty(text)) {
            action.setVisibility(View.GONE);
            return;
        }
        action.setText(text);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the dialog is not dismissed here, so closing it is left to
                // that listener.
                if (listener == null) {
                    dismiss();
                } else {
                    listener.onClick(ActionDialog.this, which);
                }
            }
        });
    }
}
