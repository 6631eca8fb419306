/*
 * Builds, shows and returns a banner bubble from a BannerInfo. The inflated layout's content view
 * gets the HTML content. When the link has both a URL and text, a colored tappable link is
 * appended after it. Once the view is laid out, the link moves to its own line if the last line
 * holds three chars or fewer. A countdown is attached when the banner has a timer. The width comes
 * from a dimension resource and is offset by the status-bar height when not in portrait.
 */
package cn.m4399.operate.guard.anti;

import android.app.Activity;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.BannerInfo;
import cn.m4399.operate.LinkInfo;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateSdk;
import cn.m4399.operate.OperateTextUtils;
import cn.m4399.operate.Registrar;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.component.BannerBubble;

class AntiBanner {
    /**
     * setText replaces the content, so a second call rebuilds it rather than adding another link.
     * The ideographic space separates content from the link, and the transparent highlight keeps a
     * tap from tinting the text.
     */
    private static void setLinkText(final boolean isSameLine,
                                    final TextView contentView, final LinkInfo link, final String content,
                                    final View.OnClickListener listener) {
        contentView.setText(Html.fromHtml(content));
        contentView.append("\u3000");
        contentView.setHighlightColor(OperateSdk.getAppContext().getResources()
                .getColor(android.R.color.transparent));
        SpannableStringBuilder linkSpan = new SpannableStringBuilder(link.text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ResUtils.color(ResUtils.colorId("m4399_ope_color_ffa92d")));
            }
        };
        linkSpan.setSpan(clickableSpan, 0, link.text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // When false, a newline puts the link on a line of its own.
        if (!isSameLine) {
            contentView.append("\n");
        }
        contentView.append(linkSpan);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    static BannerBubble createBanner(final BannerInfo banner, final View.OnClickListener linkListener) {
        final BannerBubble bubble = BannerBubble.create();
        // The current session activity supplies the width dimension and the status-bar height
        // below.
        Activity activity = SessionManager.get().getCurrentActivity();

        // inflate the custom view
        View contentView = OperateSdk.inflateLayout(ResUtils.layoutId("m4399_ope_banner_anti_bubble"));
        bubble.setView(contentView);

        final TextView bannerContent =
                (TextView) contentView.findViewById(ResUtils.viewId("m4399_ope_id_banner_content"));
        final String content = banner.content;
        final LinkInfo link = banner.link;
        // Both the link URL and the link text must be non-empty for a link; otherwise only the
        // HTML content is shown.
        if (OperateTextUtils.allNotEmpty(new CharSequence[]{link.url, link.text})) {
            AntiBanner.setLinkText(true, bannerContent, link, content, linkListener);
            // show link text on the same line or not.
            bannerContent.post(new Runnable() {
                @Override
                public void run() {
                    // at least 2 lines
                    if (bannerContent.getLineCount() > 1) {
                        // Runs from the posted task, once the TextView has a layout. Line ends are
                        // char offsets, so their difference is the char count of the last line.
                        Layout layout = bannerContent.getLayout();
                        int lastLineEnd = layout.getLineEnd(bannerContent.getLineCount() - 1);
                        int secondLastEnd = layout.getLineEnd(bannerContent.getLineCount() - 2);
                        // [ xxxxxxxxx link whitespace ]>\n << same line
                        // xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx
                        // link whitespace >\n << standalone line
                        if (!(lastLineEnd - secondLastEnd > 3)) {
                            // A last line of three chars or fewer, for example one ending at 42
                            // after 40, triggers a rebuild with the link after a newline.
                            AntiBanner.setLinkText(false, bannerContent, link, content, linkListener);
                        }
                    }
                }
            });
        } else {
            bannerContent.setText(Html.fromHtml(content));
        }
        if (banner.timerSeconds > 0 && !TextUtils.isEmpty(banner.timerText)) {
            // Seconds are converted to milliseconds, so 5 becomes 5000; the countdown needs both a
            // positive time and non-empty text.
            bubble.setNegativeCountdown(banner.timerText, banner.timerSeconds * 1000, false);
        }

        // set banner width, and the x offset if it is landscape
        int width = activity.getResources().getDimensionPixelOffset(ResUtils.dimenId("m4399_ope_banner_width"));
        int x = 0;
        // When the config is not portrait, the bubble is shifted right by the current activity's
        // status-bar height.
        if (!OperateCenter.getInstance().getConfig().isPortrait()) {
            x = Registrar.getStatusBarHeight(activity);
        }
        bubble.setWidth(width).setX(x).show(true);

        return bubble;
    }
}
