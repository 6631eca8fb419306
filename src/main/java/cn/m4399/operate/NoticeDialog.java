package cn.m4399.operate;

import android.app.Activity;
import android.view.ViewGroup;

import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.HtmlDialog;
import cn.m4399.operate.support.app.NavigationBar;

/**
 * The notice that init shows when the game's config asks for one: the notice page under its
 * title, closed by the player.
 */
class NoticeDialog extends HtmlDialog {
    NoticeDialog(Activity activity, String url, String title, String message) {
        // Both closeable and cancelable are set, so the player can close it either way; the width
        // fills its parent.
        super(activity, url, NavigationBar.NAV_INSIDE, new AbsDialog.Builder()
                .layout(ResUtils.getLayoutId("m4399_ope_support_fragment_html"))
                .width(ViewGroup.LayoutParams.MATCH_PARENT)
                .title(title)
                .text(message)
                .closeable(true)
                .cancelable(true));
    }
}
