/*
 * Wraps a navigation bar view group found by id under a parent view, and configures its return and
 * close buttons, its title and an optional tool area. Setters return this for chaining.
 * EmptyNavigationBar stands in when the layout has no bar: it builds a bare RelativeLayout and
 * ignores return and close calls. NavigationItem pairs a view id with a click listener for
 * bindTools.
 */
package cn.m4399.operate.support.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.m4399.operate.ResUtils;

public class NavigationBar {
    /**
     * Modes that HtmlFragment reads from its arguments to choose which bar to inflate.
     */
    public static final int NAV_INSIDE = 0;
    public static final int NAV_OUTSIDE = 1;
    public static final int NAV_NONE = 2;

    private final ViewGroup navBar;

    public NavigationBar(View parentView) {
        // navBar is null if parentView has no view with this id, and every later method would then
        // throw NullPointerException.
        this.navBar = parentView.findViewById(ResUtils.getId("m4399_navigation_bar"));
    }

    public void setVisible(boolean visible) {
        navBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public NavigationBar setCloseListener(View.OnClickListener listener) {
        View close = navBar.findViewById(ResUtils.getId("m4399_nav_close"));
        // Setting a listener also makes the button visible, undoing an earlier hideClose.
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(listener);
        return this;
    }

    public NavigationBar setReturnListener(View.OnClickListener listener) {
        navBar.findViewById(ResUtils.getId("m4399_nav_return")).setOnClickListener(listener);
        return this;
    }

    public NavigationBar setOnBackClick(View.OnClickListener listener) {
        return setReturnListener(listener);
    }

    public NavigationBar hideClose() {
        View close = navBar.findViewById(ResUtils.getId("m4399_nav_close"));
        // Unlike the other setters, this one tolerates a layout without a close button.
        if (close != null) {
            close.setVisibility(View.GONE);
        }
        return this;
    }

    public NavigationBar setTitle(Object title) {
        TextView tvTitle = navBar.findViewById(ResUtils.getId("m4399_nav_title"));
        // An Integer is treated as a string resource id and a String as literal text. Any other
        // type, including null, leaves the text unchanged.
        if (title instanceof Integer) {
            tvTitle.setText((Integer) title);
        } else if (title instanceof String) {
            tvTitle.setText(String.valueOf(title));
        }
        return this;
    }

    public NavigationBar setViewClickListener(int layout, View.OnClickListener listener) {
        inflateTools(layout).setOnClickListener(listener);
        return this;
    }

    public NavigationBar addTool(int layout, View.OnClickListener listener) {
        return setViewClickListener(layout, listener);
    }

    public NavigationBar bindTools(int layout, NavigationItem... items) {
        View tools = inflateTools(layout);
        for (NavigationItem item : items) {
            // Items whose id is not in the inflated tools layout are skipped.
            View view = tools.findViewById(item.id);
            if (view != null) {
                view.setOnClickListener(item.listener);
            }
        }
        return this;
    }

    private View inflateTools(int layout) {
        // Use a stub to delay the binding.
        final ViewStub stubView = navBar.findViewById(ResUtils.getId("m4399_nav_tools_container"));
        stubView.setLayoutResource(layout);
        return stubView.inflate();
    }

    static class EmptyNavigationBar extends NavigationBar {
        public EmptyNavigationBar(Context context) {
            super(createBar(context));
        }

        /**
         * The bar has the expected id but no children, so setters that look up child views find
         * nothing. The overrides below avoid those lookups for return and close.
         */
        private static ViewGroup createBar(Context context) {
            final RelativeLayout bar = new RelativeLayout(context);
            bar.setId(ResUtils.getId("m4399_navigation_bar"));
            return bar;
        }

        @Override
        public NavigationBar hideClose() {
            // NO op
            return this;
        }

        @Override
        public NavigationBar setReturnListener(View.OnClickListener listener) {
            return this;
        }

        @Override
        public NavigationBar setCloseListener(View.OnClickListener listener) {
            return this;
        }
    }

    public static class NavigationItem {
        final int id;
        final View.OnClickListener listener;

        public NavigationItem(int id, View.OnClickListener listener) {
            this.id = id;
            this.listener = listener;
        }
    }
}
