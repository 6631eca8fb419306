/*
 * Replaces LinkMovementMethod's touch handling for a TextView: each touch is mapped to a character
 * offset, the URLSpan under a press is selected, a release on a span opens its URL in a
 * full-screen HtmlDialog, and a touch off any link clears the selection.
 */
package cn.m4399.operate.account.notice;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.HtmlDialog;
import cn.m4399.operate.SessionManager;

/**
 * Opens tapped links in a full-screen HTML dialog.
 */
class NoticeLinkMovement extends LinkMovementMethod {
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Moves, cancels and any other action besides down and up are consumed with no effect, so
        // the base class never scrolls or clicks for them.
        if (action != MotionEvent.ACTION_UP &&
                action != MotionEvent.ACTION_DOWN) {
            return true;
        }

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Event coordinates are relative to the view, so padding is removed and scroll is added to
        // reach layout space; for example, a tap at y=50 with 10 px top padding and scrollY 100 is
        // looked up at layout y=140.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

        if (link.length != 0) {
            if (action == MotionEvent.ACTION_UP) {
                String url = link[0].getURL();
                new HtmlDialog(SessionManager.getInstance().getActivity(), url, 0,
                       new AbsDialog.Builder()
                               .theme(android.R.style.Theme_Light_NoTitleBar_Fullscreen)
                               .layout(ResUtils.layout("m4399_ope_support_fragment_html"))
                               .width(ViewGroup.LayoutParams.MATCH_PARENT)
                               .cancelable(true)).show();
            } else {
                Selection.setSelection(buffer,
                        buffer.getSpanStart(link[0]),
                        buffer.getSpanEnd(link[0]));
            }
            return true;
        } else {
            Selection.removeSelection(buffer);
            return true;
        }
    }
}
