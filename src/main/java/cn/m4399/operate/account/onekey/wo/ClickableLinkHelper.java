/*
 * Turns a plain string into text with tappable regions: each LinkSpec names a substring and a
 * listener, buildSpannable puts a ClickableSpan over that substring, and setTextWithLinks installs
 * the result with a link movement method so taps reach the listeners. Spans draw without underline
 * in the color ColorUtils.linkColor gives for the bound TextView.
 */
package cn.m4399.operate.account.onekey.wo;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.ColorUtils;

class ClickableLinkHelper {
    private final TextView textView;

    ClickableLinkHelper(TextView view) {
        this.textView = view;
    }

    void setTextWithLinks(String text, LinkSpec... links) {
        textView.setText(buildSpannable(text, links));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps a pressed link from being painted over with a colored
        // block.
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    static LinkSpec createLinkSpec(String text, View.OnClickListener listener) {
        return new LinkSpec(text, listener);
    }

    private SpannableStringBuilder buildSpannable(String text, LinkSpec... links) {
        SpannableStringBuilder builder;
        try {
            builder = new SpannableStringBuilder(text);
            for (LinkSpec link : links) {
                // Only the first occurrence of each link text is linked; if a text is absent,
                // indexOf gives -1, setSpan throws, and the catch returns the bare text with no
                // spans at all.
                int start = text.indexOf(link.text);
                ClickableSpan span = createClickableSpan(link.listener);
                builder.setSpan(span,
                        start, start + link.text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            builder = new SpannableStringBuilder(text);
        }
        return builder;
    }

    private ClickableSpan createClickableSpan(final View.OnClickListener listener) {
        return new ClickableSpan() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(ColorUtils.linkColor(textView));
            }
        };
    }

    static class LinkSpec {
        String text;
        View.OnClickListener listener;

        LinkSpec(String text, View.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }
}
