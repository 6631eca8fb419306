/*
 * A non-cancelable dialog, sized and laid out from resources, that shows a notice title and an
 * HTML-formatted body whose links are handled by NoticeLinkMovement. Back presses and outside
 * touches do not close it, so the close button is the way out.
 */
package cn.m4399.operate.account.notice;

import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.OperateTextUtils;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.SessionManager;

public class NoticeDialog extends AbsDialog {
    private final String title;
    private String message;

    public NoticeDialog(String title, String content) {
        super(SessionManager.getInstance().getActivity(), new Builder()
                .width(ResUtils.dimen("m4399_dialog_width_medium"))
                .layout(ResUtils.layout("m4399_ope_notice_main_dialog"))
                .theme(ResUtils.style("m4399.Operate.Theme.Dialog.Content.Translucent"))
                .cancelable(false));
        this.title = title;
        this.message = content;
    }

    @Override
    protected void initView() {
        setCancelable(options.cancelable);

        bindClick(ResUtils.id("m4399_ope_id_base_dialog_iv_close"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });

        setupContent();
    }

    @Override
    protected void initData() {
        // A null or empty message skips formatting and the custom link handling, leaving the
        // layout's own text; the title is set in both cases.
        if (OperateTextUtils.allNotEmpty(message)) {
            // Windows line breaks become <br/> so they stay visible once the text is formatted as
            // HTML.
            message = message.replace("\r\n", "<br/>");
            setText(ResUtils.id("m4399_ope_id_tv_message"),
                    OperateTextUtils.formatHtml(message));
            TextView tv = (TextView) findViewById(ResUtils.id("m4399_ope_id_tv_message"));
            tv.setMovementMethod(new NoticeLinkMovement());
        }

        setTitle(title);
    }

}
