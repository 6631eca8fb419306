/*
 * Asks the coupon server which coupons the session's user newly holds for this game, and shows the
 * first one of the answer in a dialog on the session's current activity. check builds the request
 * from the session's user state and the config's game key. NewCoupons decides success and parses
 * the body. The callback then opens NewCouponDialog, which fills its views from that one coupon
 * and closes on its button.
 */
package cn.m4399.operate.coupon;

import android.app.Activity;
import android.view.View;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.ApiResult;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.network.RequestBuilder;
import cn.m4399.operate.support.network.ResponseParser;

import org.json.JSONObject;

/**
 * After login: asks the server for the coupons the user got new in this game, and shows the first
 * usable one in a dialog.
 */
public class CouponChecker {
    private static final String NEW_COUPON_URL = "https://api.example/openapiv2/coupon-newCoupon.html";

    public static void check() {
        RequestBuilder.create().url(NEW_COUPON_URL)
                .param("state", SessionManager.getInstance().getUser().state)
                .param("gamekey", OperateCenter.getInstance().getConfig().getGameKey())
                .execute(NewCoupons.class, new ResultConsumer<NewCoupons>() {
                    @Override
                    public void onResult(ApiResult<NewCoupons> ret) {
                        // The activity is read when the answer comes, not when check is called, so
                        // the dialog goes on whichever activity the session holds by then.
                        Activity activity = SessionManager.getInstance().getActivity();
                        // A failed request, an empty list or a dead activity shows nothing and
                        // reports nothing; only the list's first coupon is shown, and the rest are
                        // dropped.
                        if (ret.isSuccess() && !ret.getData().coupons.isEmpty() && ActivityUtils.isAlive(activity)) {
                            new NewCouponDialog(activity, ret.getData().coupons.get(0)).show();
                        }
                    }
                });
    }

    public static class NewCoupons extends CouponList implements ResponseParser {
        @Override
        public boolean isSuccess(int code, JSONObject body) {
            // Success is a code of exactly 200; the body is not looked at here.
            return code == 200;
        }

        @Override
        public void parse(JSONObject body) {
            parseCoupons(body, true);
        }
    }

    private static class NewCouponDialog extends AbsDialog {
        private final CouponList.CouponItem coupon;

        NewCouponDialog(Activity activity, CouponList.CouponItem coupon) {
            super(activity, new Builder().layout(ResUtils.getLayoutId("m4399_ope_coupon_main_dialog"))
                    .title(ResUtils.getStringId("m4399_ope_account_coupon_dialog_title")));
            this.coupon = coupon;
        }

        @Override
        protected void initView() {
            setText(ResUtils.getViewId("m4399_ope_id_tv_coupon_quota"), String.valueOf(coupon.quota));
            setText(ResUtils.getViewId("m4399_ope_id_tv_name"), coupon.name);
            setText(ResUtils.getViewId("m4399_ope_id_tv_coupon_condition"), ResUtils.getString(
                    ResUtils.getStringId("m4399_ope_account_coupon_dialog_condition"), coupon.minRecharge));
            setText(ResUtils.getViewId("m4399_ope_id_tv_validity"), ResUtils.getString(
                    ResUtils.getStringId("m4399_ope_account_coupon_dialog_validity"), coupon.expireTime));
            bindClick(ResUtils.getViewId("m4399_ope_id_btn_get_coupon"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button only closes the dialog; nothing is sent to the server.
                    dismiss();
                }
            });
        }
    }
}
