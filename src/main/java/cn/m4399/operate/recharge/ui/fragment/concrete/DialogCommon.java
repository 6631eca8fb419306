/*
 * Message dialog with a title, an optional icon and up to two buttons, shown with a transparent
 * style. After building it, a caller calls setParams or setParamsWithListeners, which inflate the
 * common layout and fill the title, message and icon from DialogParams. The same call sets up the
 * buttons according to how many labels are given. That call must come before setCustomView, show
 * or getContentView, since the views exist only after it. Button clicks go only to the
 * RightClickListener or LeftClickListener; the dialog never dismisses itself, so those listeners
 * must do it.
 */
package cn.m4399.operate.recharge.ui.fragment.concrete;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.m4399.operate.ResUtils;

public class DialogCommon extends Dialog {
    /**
     * Context used to inflate the dialog layout.
     */
    protected Context context;
    protected Button leftButton;
    protected Button rightButton;
    protected TextView titleView;
    protected TextView msgView;
    protected ImageView logoView;
    protected View contentView;
    private RelativeLayout titleContainer;
    /**
     * Parameters from the most recent setParams call; setupButtons reads the button labels from
     * here.
     */
    protected DialogParams params;
    protected RightClickListener rightListener;
    protected LeftClickListener leftListener;

    /**
     * The layout-id form is ignored; content comes only through inflateContent, which uses the
     * View overload.
     */
    @Override
    public void setContentView(int layoutResID) {
    }

    /**
     * Requires contentView from inflateContent. The message scrolls when it is long, and the icon
     * is hidden when iconRes is 0.
     */
    private void bindContent() {
        titleContainer = (RelativeLayout) contentView.findViewById(ResUtils.getId("dialog_title_container"));
        msgView = (TextView) contentView.findViewById(ResUtils.getId("tv_dialog_msg"));
        msgView.setMovementMethod(ScrollingMovementMethod.getInstance());
        titleView = (TextView) titleContainer.findViewById(ResUtils.getId("tv_dialog_title"));
        logoView = (ImageView) titleContainer.findViewById(ResUtils.getId("iv_dialog_title_logo"));

        msgView.setText(params.message);
        titleView.setText(params.title);
        if (params.iconRes == 0) {
            logoView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.VISIBLE);
            logoView.setImageResource(params.iconRes);
        }
    }

    private void inflateContent() {
        // Each call inflates a fresh layout and replaces the content, so a second setParams
        // rebuilds every view and its bindings.
        contentView = LayoutInflater.from(context).inflate(ResUtils.getLayoutId("m4399_ope_dialog_common"),
                        null);
        setContentView(contentView);
    }

    private void bindLeftClick() {
        // The listener field is read at click time, so one set later through setLeftListener is
        // the one used.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftListener.onClick2();
            }
        });
    }

    private void bindRightClick() {
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightListener.onClick3();
            }
        });
    }

    /**
     * Listeners set earlier through the setters count here, because a single-label dialog picks
     * its side from which listener is non-null.
     */
    public void setParams(DialogParams params) {
        this.params = params;
        inflateContent();
        bindContent();
        setupButtons();
    }

    public View getContentView() {
        return contentView;
    }

    public DialogParams getParams() {
        return params;
    }

    public void setCustomView(View view) {
        // Replaces everything in the title area; titleView and logoView keep pointing at the
        // detached views.
        titleContainer.removeAllViews();
        titleContainer.addView(view);
    }

    public DialogCommon(Context context) {
        super(context, ResUtils.getStyleId("m4399TransparentDialogStyle"));
        // Window features must be requested before content is set, which is why this happens in
        // the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
    }

    public void setParamsWithListeners(DialogParams params, RightClickListener rightListener,
            LeftClickListener leftListener) {
        // Listeners are stored before setupButtons because the one-label case chooses a side from
        // them.
        this.params = params;
        this.rightListener = rightListener;
        this.leftListener = leftListener;

        inflateContent();
        bindContent();
        setupButtons();
    }

    public void setRightListener(RightClickListener listener) {
        rightListener = listener;
    }

    public void setLeftListener(LeftClickListener listener) {
        leftListener = listener;
    }

    protected void setupButtons() {
        // buttons must not be null. A length other than 0, 1 or 2 leaves both buttons as the
        // layout defines them, with no click handlers.
        int buttons = params.buttons.length;
        leftButton = (Button) contentView.findViewById(ResUtils.getId("btn_dialog_left"));
        rightButton = (Button) contentView.findViewById(ResUtils.getId("btn_dialog_right"));

        switch (buttons) {
            case 2:
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                leftButton.setText(params.buttons[0]);
                rightButton.setText(params.buttons[1]);

                bindRightClick();
                bindLeftClick();
                break;
            // With no button labels both buttons are hidden and no label is read.
            case 0:
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                break;
            case 1:
                // A single label goes on the left when a left listener exists, otherwise on the
                // right when a right listener exists; with neither, both buttons stay as laid out
                // and unbound.
                if (leftListener != null) {
                    rightButton.setVisibility(View.GONE);
                    leftButton.setText(params.buttons[0]);

                    bindLeftClick();
                } else if (rightListener != null) {
                    leftButton.setVisibility(View.GONE);
                    rightButton.setText(params.buttons[0]);

                    bindRightClick();
                }
                break;
        }
    }

    /**
     * Plain holder of dialog content filled by the caller; buttons holds the labels in
     * left-to-right order.
     */
    public static class DialogParams {
        public String title;
        public String message;
        public String[] buttons;
        public int iconRes;
        public boolean cancelable = true;
    }


    /**
     * Receives clicks on the right button, which is the confirm side in MultiCardMissFragment.
     */
    public interface RightClickListener {
        void onClick3();
    }


    /**
     * Receives clicks on the left button.
     */
    public interface LeftClickListener {
        void onClick2();
    }
}
