/*
 * Builds a title bar by inflating a layout into itself and forwarding taps on the left icon and
 * the right container to one NavListener. The handlers read the listener when a tap happens, so it
 * can be set or replaced at any time. Taps before it is set do nothing. The text setters also
 * reveal their labels.
 */
package cn.m4399.operate.recharge.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.m4399.operate.ResUtils;

/**
 * Title Bar about module of recharge
 * extends at RelativeLayout
 */
public class RechargeNavBarView extends RelativeLayout {

    private ImageView leftIcon;
    private TextView leftText;
    private TextView rightText;
    private LinearLayout rightContainer;
    private ImageView helpIcon;
    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    private NavListener listener;

    public RechargeNavBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Must run before the handlers are attached, or the view fields would still be null.
        initViews(context);
        leftIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
        rightContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
    }

    /**
     * Makes the label visible as well as setting its text, so one call is enough to show it.
     */
    public void setLeftText(String tvNav) {
        if (leftText != null) {
            leftText.setVisibility(VISIBLE);
            leftText.setText(tvNav);
        }
    }

    /**
     * Overloads View.setOnClickListener by parameter type instead of overriding it, so passing a
     * plain View.OnClickListener still reaches the base method.
     */
    public void setOnClickListener(NavListener listener) {
        this.listener = listener;
    }

    public void setRightText(String tvNav) {
        if (rightText != null) {
            rightText.setVisibility(VISIBLE);
            rightText.setText(tvNav);
        }
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(
                ResUtils.layout("m4399_rec_sec_main_page_title"), this);
        leftIcon = (ImageView) view.findViewById(ResUtils.id("left_view"));
        rightContainer = (LinearLayout) view.findViewById(ResUtils.id("sdk_title_right"));
        leftText = (TextView) view.findViewById(ResUtils.id("left_tv"));
        rightText = (TextView) view.findViewById(ResUtils.id("sdk_title_right_tv"));
        helpIcon = (ImageView) view.findViewById(ResUtils.id("sdk_help_img"));
    }

    /**
     * Set the visibility of the help icon.
     *
     * @param visible whether the help icon is shown
     */
    public void setHelpIconVisible(boolean visible) {
        if (helpIcon != null) {
            // GONE rather than INVISIBLE, so the icon also gives up its space.
            helpIcon.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public interface NavListener {

        void onRightClick();

        void onLeftClick();

    }
}
