/*
 * Close-style dialog that fills its title, destroy-text and tip views by rendering the matching
 * TipInfo strings as HTML.
 */
package cn.m4399.operate.guard.anti;

import android.app.Activity;
import android.text.Html;
import android.widget.TextView;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.TipInfo;
import cn.m4399.operate.realname.CloseDialog;
import cn.m4399.operate.support.app.AbsDialog;

class AntiTipDialog extends CloseDialog {

    private final TipInfo tipInfo;

    AntiTipDialog(Activity activity, TipInfo tip, AbsDialog.Builder builder) {
        super(activity, builder);
        tipInfo = tip;
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void bindViews() {
        // All three views are looked up by resource name through ResUtils, so the dialog layout
        // must contain each of these ids.
        TextView tvTitle = (TextView) findViewById(ResUtils.viewId("m4399_ope_id_tv_title"));
        TextView tvDestroy = (TextView) findViewById(ResUtils.viewId("m4399_ope_id_tv_destroy"));
        TextView tvTip = (TextView) findViewById(ResUtils.viewId("m4399_ope_id_tv_tip"));
        tvTitle.setText(Html.fromHtml(tipInfo.title));
        tvDestroy.setText(Html.fromHtml(tipInfo.destroyText));
        tvTip.setText(Html.fromHtml(tipInfo.tip));
    }
}
