package cn.m4399.operate;

import android.view.View;

/**
 * The host's own views on a channel's login page, each with its click handler.
 */
public class NegotiationListener {
    ExtendedViewItem[] extendedViews = new ExtendedViewItem[0];

    public NegotiationListener setExtendedViews(ExtendedViewItem... items) {
        this.extendedViews = items;
        return this;
    }

    public static class ExtendedViewItem {
        final int viewId;
        final View.OnClickListener listener;

        public ExtendedViewItem(int viewId, View.OnClickListener listener) {
            this.viewId = viewId;
            this.listener = listener;
        }
    }
}
