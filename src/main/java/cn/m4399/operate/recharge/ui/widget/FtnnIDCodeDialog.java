/*
 * Shows a modal dialog where the user types a code displayed as an image. The constructor inflates
 * the layout and keeps the input field. Callers then attach listeners to the image and the confirm
 * area, supply the bitmap, and read or clear the typed text. Every setter looks its view up again
 * on each call.
 */
package cn.m4399.operate.recharge.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.operate.ResUtils;

/**
 * The id code dialog
 */
public class FtnnIDCodeDialog extends Dialog {

    private EditText codeInput;

    public FtnnIDCodeDialog(Context context) {
        super(context, ResUtils.style("m4399ConfirmTheme"));
        setContentView(ResUtils.layout("m4399_rec_dialog_request_verify"));
        initCancelButton();
        codeInput = (EditText) findViewById(ResUtils.id("id_edittext"));
        // The back key and outside touches are both blocked, so the dialog closes itself only from
        // the cancel button; otherwise the caller must close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initCancelButton() {
        TextView cancle_text = (TextView) findViewById(ResUtils.id("alert_cancel"));
        cancle_text.setText(ResUtils.getString(ResUtils.stringId("m4399_rec_cancel")));
        if (cancle_text != null) {
            cancle_text.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(android.view.View view) {
                    cancel();
                }
            });
        }
    }

    /**
     * Set the click listener on the id code image
     */
    public void setCodeClickListener(android.view.View.OnClickListener onClickListener) {
        // Until this is called, tapping the image does nothing; the caller decides what a tap
        // does.
        ImageView codeTextView = (ImageView) findViewById(ResUtils.id("id_code"));
        if (codeTextView != null) {
            codeTextView.setOnClickListener(onClickListener);
        }
    }

    public void setSureListener(android.view.View.OnClickListener onClickListener) {
        // The listener goes on the enclosing layout rather than the inner label, so the whole
        // confirm area responds. This method also sets the label text.
        LinearLayout sureView = (LinearLayout) findViewById(ResUtils.id("alert_sure"));
        final TextView sure_btn = (TextView) findViewById(ResUtils.id("alert_sure_tv"));
        sure_btn.setText(ResUtils.getString(ResUtils.stringId("m4399_rec_ok")));
        if (sureView != null) {
            sureView.setOnClickListener(onClickListener);
        }
    }

    public void setCodeImage(Bitmap bitmap) {
        ImageView view = (ImageView) findViewById(ResUtils.id("id_code"));
        // A null bitmap leaves the current image in place instead of clearing it.
        if (bitmap != null && view != null) {
            view.setImageBitmap(bitmap);
        }
    }

    public String getInputText() {
        return codeInput.getText().toString();
    }

    public void clearInput() {
        codeInput.setText("");
    }

    public void setMessageVisibility(int visibility) {
        TextView message = (TextView) findViewById(ResUtils.id("id_message"));
        if (message != null) {
            message.setVisibility(visibility);
        }
    }
}
