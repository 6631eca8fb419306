package cn.m4399.operate;

import android.view.View;

/**
 * The host's own views on a channel's login page, each with its click handler.
 */
public class NegotiationListener {
    ExtendedViewItem[] extendedViews = new ExtendedViewItem[0];

    public NegotiationListener setExtendedViews(ExtendedViewItem... items) {
        // No items leaves an empty array; an explicit null array is stored as null.
        this.extendedViews = items;
        return this;
    }

    // The channel's own login page that these views sit on: its layouts, logo, page animations,
    // and whether a failed login keeps it open; the defaults are the SDK's pages.
    public ExtendedViewItem[] getClickBindings() {
        return extendedViews;
    }

    public int getLayout() {
        return ResUtils.getLayoutId("ct_account_auth_activity");
    }

    public int getDialogLayout() {
        return ResUtils.getLayoutId("ct_account_privacy_dialog");
    }

    /**
     * 0 names no resource, so the defaults below keep the page's own logo and animations.
     */
    public int getLogo() {
        return 0;
    }

    /**
     * By default a failed login closes the page.
     */
    public boolean keepPageOnFailure() {
        return false;
    }

    public int getOpenEnterAnim() {
        return 0;
    }

    public int getOpenExitAnim() {
        return 0;
    }

    public int getCloseEnterAnim() {
        return 0;
    }

    public int getCloseExitAnim() {
        return 0;
    }

    public static class ExtendedViewItem {
        public final int viewId;
        public final View.OnClickListener listener;

        public ExtendedViewItem(int viewId, View.OnClickListener listener) {
            this.viewId = viewId;
            this.listener = listener;
        }
    }

    // The login page's title: none of the host's own by default, so the default title shows
    public String getTitle() {
        return null;
    }

    public int getDefaultTitleRes() {
        return ResUtils.getStringId("ct_account_title_login_activity");
    }
}
