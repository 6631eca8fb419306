/*
 * Web-page dialog that sets up the given builder with a full-screen theme, the HTML fragment
 * layout, match-parent width and cancelable behavior, then passes it to HtmlDialog.
 */
package cn.m4399.operate.component;

import android.app.Activity;
import android.view.ViewGroup;

import cn.m4399.operate.Registrar;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.HtmlDialog;

public class HtmlFullScreenDialog extends HtmlDialog {

    public HtmlFullScreenDialog(Activity activity, String url, AbsDialog.Builder builder) {
        super(activity, url, 0,
                builder.theme(ResUtils.styleId("m4399.Operate.Theme.Dialog.Fullscreen"))
                        .layout(ResUtils.layoutId("m4399_ope_support_fragment_html"))
                        .width(ViewGroup.LayoutParams.MATCH_PARENT).cancelable(true));
        // Records the activity as owner, so getOwnerActivity returns it.
        setOwnerActivity(activity);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // Adapting runs only after the superclass has bound its views.
        Registrar.adaptDialog(this);
    }
}
