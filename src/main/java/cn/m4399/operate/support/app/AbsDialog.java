/*
 * Base dialog that takes its layout, theme, width, animation, title and cancelability from a
 * Builder, then calls a fixed series of empty hooks that subclasses override to find, fill and
 * wire their views. The Builder is kept as options, so hooks and helpers can read its texts and
 * listeners later. The hooks run after setContentView, so any findViewById in them sees the
 * builder's layout, and the helper methods all look views up by id in that layout.
 */
package cn.m4399.operate.support.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import cn.m4399.operate.ResUtils;

/**
 * Base of the SDK's dialogs: shows the builder's layout with its theme, width, animation and
 * cancelability, then runs the hooks in this order: initDialog, initViews, bindViews, initData,
 * initView, setupViews, initContent, fillContent, setupContent, setupSpinner.
 */
public abstract class AbsDialog extends android.app.Dialog {
    protected final Builder options;

    public AbsDialog(Context context, Builder builder) {
        // A builder theme of 0 means none was chosen and falls back to the SDK's base dialog
        // style.
        super(context, builder.theme != 0 ? builder.theme : ResUtils.getStyle("m4399.Theme.Dialog.Base"));
        this.options = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before any hook runs, since every hook and helper looks its
        // views up in it.
        setContentView(options.layout);
        setCancelable(options.cancelable);
        // Applied after setContentView; the height always stays WRAP_CONTENT and only the width
        // comes from the builder.
        applyWindowWidth();
        if (options.animation != 0) {
            // Skipped when 0, which leaves the theme's window animation in place.
            getWindow().setWindowAnimations(options.animation);
        }
        // Set after the layout is in place so that the overridden setTitle can find the layout's
        // title view.
        if (options.title != null) {
            setTitle(options.title);
        }

        // The hook order is fixed, so a subclass that reads views in a later hook may rely on them
        // having been bound in an earlier one.
        initDialog();
        initViews();
        bindViews();
        initData();
        initView();
        setupViews();
        initContent();
        fillContent();
        setupContent();
        setupSpinner();
    }

    /**
     * A positive width is a dimension resource; otherwise it is MATCH_PARENT or WRAP_CONTENT.
     */
    protected void applyWindowWidth() {
        // For example, the default width is a dimen resource id and so positive, which becomes its
        // pixel size for the screen, while MATCH_PARENT (-1) or WRAP_CONTENT (-2) pass through
        // unchanged.
        int width = options.width > 0
                ? getContext().getResources().getDimensionPixelSize(options.width) : options.width;
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected void initDialog() {
    }

    protected void initViews() {
    }

    protected void bindViews() {
    }

    protected void initData() {
    }

    protected void initView() {
    }

    protected void setupViews() {
    }

    protected void initContent() {
    }

    protected void fillContent() {
    }

    protected void setupContent() {
    }

    protected void setupSpinner() {
    }

    /**
     * Shown in the layout's title view when it has one.
     */
    @Override
    public void setTitle(CharSequence title) {
        // Falls back to the window title only when the layout has no view with this id.
        TextView titleView = findViewById(ResUtils.getId("m4399_id_tv_dialog_title"));
        if (titleView != null) {
            titleView.setText(title);
        } else {
            super.setTitle(title);
        }
    }

    /**
     * The id must name a TextView in the current layout, otherwise the cast or the call fails.
     */
    protected void setText(int id, CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
    }

    protected void setText(int id, int res) {
        ((TextView) findViewById(id)).setText(res);
    }

    protected void setTextRes(int id, int res) {
        setText(id, res);
    }

    protected void setText2(int id, String text) {
        setText(id, text);
    }

    protected void setViewText(int id, String text) {
        setText(id, text);
    }

    protected void setViewVisible(int id, boolean visible) {
        // Uses GONE rather than INVISIBLE, so a hidden view gives its space to the rest of the
        // layout.
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setClickListener(int id, View.OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
    }

    protected void bindClick(int id, View.OnClickListener listener) {
        setClickListener(id, listener);
    }

    protected void setOnClick(int id, View.OnClickListener listener) {
        setClickListener(id, listener);
    }

    protected View inflateStub(int id) {
        // Each stub inflates once: after inflation it leaves the hierarchy, so a second call with
        // the same id finds no stub.
        return ((ViewStub) findViewById(id)).inflate();
    }

    /**
     * The dialog's options. Texts given as resource ids are read when they are set.
     */
    public static class Builder {
        /**
         * The fields are package-visible, so AbsDialog and its subclasses in this package read
         * them directly; 0 in theme or animation means unset.
         */
        int layout;
        /**
         * The default width is a dimension resource, so it takes the positive branch of
         * applyWindowWidth.
         */
        int width = ResUtils.getDimenId("m4399_dialog_width_normal");
        public boolean cancelable = true;
        int theme;
        int animation;
        CharSequence title;
        CharSequence message;
        CharSequence positiveText;
        DialogInterface.OnClickListener positiveListener;
        CharSequence negativeText;
        DialogInterface.OnClickListener negativeListener;
        /**
         * Read by HtmlDialog to decide whether its navigation bar keeps a close button.
         */
        boolean closeable;

        public Builder layout(int layout) {
            this.layout = layout;
            return this;
        }

        public Builder setContentLayout(int layout) {
            return layout(layout);
        }

        public Builder setLayout(int layout) {
            return layout(layout);
        }

        /**
         * @param width a dimension resource, or MATCH_PARENT or WRAP_CONTENT
         */
        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder setWidthRes(int width) {
            return width(width);
        }

        public Builder setWidth(int width) {
            return width(width);
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            return cancelable(cancelable);
        }

        public Builder theme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setTheme(int theme) {
            return theme(theme);
        }

        public Builder style(int theme) {
            return theme(theme);
        }

        public Builder animation(int animation) {
            this.animation = animation;
            return this;
        }

        public Builder setAnimations(int animation) {
            return animation(animation);
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * The resource is turned into text here, at build time, and stored as a CharSequence; the
         * int overloads of text, positive and negative work the same way.
         */
        public Builder title(int title) {
            return title(ResUtils.getText(title));
        }

        public Builder setTitle(CharSequence title) {
            return title(title);
        }

        public Builder setTitleRes(int title) {
            return title(title);
        }

        public Builder setTitle2(CharSequence title) {
            return title(title);
        }

        public Builder text(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder text(int message) {
            return text(ResUtils.getText(message));
        }

        public Builder message(int message) {
            return text(message);
        }

        public Builder positive(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder positive(int text, DialogInterface.OnClickListener listener) {
            return positive(ResUtils.getText(text), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return positive(text, listener);
        }

        public Builder setPositiveButtonRes(int text, DialogInterface.OnClickListener listener) {
            return positive(text, listener);
        }

        public Builder negative(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder negative(int text, DialogInterface.OnClickListener listener) {
            return negative(ResUtils.getText(text), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return negative(text, listener);
        }

        public Builder setNegativeButtonRes(int text, DialogInterface.OnClickListener listener) {
            return negative(text, listener);
        }

        public Builder closeable(boolean closeable) {
            this.closeable = closeable;
            return this;
        }
    }
}
