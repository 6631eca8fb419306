/*
 * Builds a dialog on ActionDialog that shows a title, a subtitle and an optional detail row. The
 * chained setters only store values in fields, and fillContent reads them once when it fills the
 * content. The confirm listener is attached to the detail row rather than to a button. Touch-down
 * events are passed to an optional TouchListener before the base dialog handles them.
 */
package cn.m4399.operate.guard.anti;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;

public class AgaDialog extends ActionDialog {
    private String title;
    private String subTitle;
    private String detail;
    private View.OnClickListener confirmListener;
    private TouchListener touchListener;

    /**
     * The builder decides layout and style; this constructor only stops outside touches from
     * dismissing the dialog.
     */
    public AgaDialog(Activity activity, AbsDialog.Builder b) {
        super(activity, b);
        setCanceledOnTouchOutside(false);
    }

    public AgaDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    public AgaDialog setDetail(String detail) {
        this.detail = detail;
        return this;
    }

    /**
     * Values are read from the fields at fill time, so a setter called after filling does not
     * change the shown text unless content is filled again.
     */
    @Override protected void fillContent() {
        final AlignTextView tvTitleContent = findViewById(ResUtils.getId("m4399_ope_id_tv_title_content"));
        tvTitleContent.setContent(title, ResUtils.getColor("m4399_ope_color_666666"), 4, 14);

        final AlignTextView tvSubContent = findViewById(ResUtils.getId("m4399_ope_id_tv_sub_content"));
        tvSubContent.setVerticalPadding(8.0F);
        tvSubContent.setHorizontalPadding(8.0F);
        // The subtitle gets 8.0F padding on both axes, which the title does not get.
        tvSubContent.setContent(subTitle, ResUtils.getColor("m4399_ope_color_888888"), 3, 12);

        // 「详情」
        final TextView detailView = findViewById(ResUtils.getId("m4399_ope_id_tv_detail"));
        // The detail row stays in its layout default state when detail is null or empty; only a
        // non-empty detail makes the container visible and clickable.
        if (!TextUtils.isEmpty(detail)) {
            detailView.setText(detail);
            View detailViewContainer = findViewById(ResUtils.getId("m4399_ope_id_ll_detail"));
            detailViewContainer.setVisibility(View.VISIBLE);
            // Clicking anywhere in the detail container runs the confirm listener set through
            // setConfirmListener; if none was set, null is passed and the container gets no
            // handler.
            detailViewContainer.setOnClickListener(confirmListener);
        }
    }

    public AgaDialog setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public AgaDialog setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    /**
     * Only ACTION_DOWN is forwarded, and only when a listener is set; the event still goes to
     * super, so default dialog touch handling is unchanged.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && touchListener != null) {
            touchListener.onTouch(event);
        }
        return super.onTouchEvent(event);
    }

    public AgaDialog setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
        return this;
    }
}
