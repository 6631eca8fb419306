/*
 * Makes an example string inside the verification tip clickable. A click copies the string to the
 * clipboard, shows a toast, adds a highlight background over its range in the shared spannable,
 * redraws the tip through AuthDialog.appendLinkText, and posts a HighlightResetTask to run one
 * second later. Until then the span is drawn grey with no underline.
 */
package cn.m4399.operate.guard.anti;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.OperateTextUtils;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ToastUtils;

class CopyClickSpan extends ClickableSpan {
    final AuthDialog dialog;
    final String link;
    final SpannableString spannable;
    /**
     * start and end are positions in the spannable that follows the prefix, not in the full tip
     * text.
     */
    final int start;
    final int end;
    /**
     * The prefix is the leading tip text that appendLinkText puts back before the spannable on
     * every redraw.
     */
    final String prefix;

    CopyClickSpan(AuthDialog dialog, String link, SpannableString spannable, int start, int end, String prefix) {
        this.dialog = dialog;
        this.link = link;
        this.spannable = spannable;
        this.start = start;
        this.end = end;
        this.prefix = prefix;
    }

    @Override public void onClick(View widget) {
        OperateTextUtils.copyToClipboard(link);
        ToastUtils.show(ResUtils.getString("m4399_ope_auth_copy_success"));

        // Set spannable highlight.
        spannable.setSpan(
                new BackgroundColorSpan(
                        dialog.getContext().getResources().getColor(
                                ResUtils.getColor("m4399_ope_selector_spannable_click"))),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView textView = (TextView) widget;
        // The widget is the tip TextView that holds the span, so the tip is rebuilt from the
        // prefix and the spannable that now carries the highlight.
        dialog.appendLinkText(textView, prefix, spannable);
        // After 1000 ms the reset task lays a transparent background over the same range and
        // redraws again.
        textView.postDelayed(new HighlightResetTask(this, textView), 1000L);
    }

    @Override public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(
                dialog.getContext().getResources().getColor(
                        ResUtils.getColor("m4399_rec_color_gray_bbbbbb")));
        ds.setUnderlineText(false);
    }
}
