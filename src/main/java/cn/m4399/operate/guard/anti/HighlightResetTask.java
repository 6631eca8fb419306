/*
 * Clears the copy highlight by adding a transparent background span over the CopyClickSpan's range
 * and redrawing the tip.
 */
package cn.m4399.operate.guard.anti;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.TextView;

class HighlightResetTask implements Runnable {
    final CopyClickSpan copyClickSpan;
    final TextView textView;

    HighlightResetTask(CopyClickSpan copyClickSpan, TextView textView) {
        this.copyClickSpan = copyClickSpan;
        this.textView = textView;
    }

    @Override public void run() {
        copyClickSpan.spannable.setSpan(
                new BackgroundColorSpan(Color.TRANSPARENT), copyClickSpan.start, copyClickSpan.end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The redraw uses the same prefix and spannable as the click, so only the background of
        // that range changes.
        copyClickSpan.dialog.appendLinkText(textView, copyClickSpan.prefix, copyClickSpan.spannable);
    }
}
