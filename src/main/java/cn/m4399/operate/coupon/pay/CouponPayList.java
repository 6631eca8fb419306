/*
 * Holds the user's coupon list for an order and the id of the coupon chosen from it. fetchCoupons
 * replaces the list from the server, and getSelected finds the chosen coupon by couponId. clone
 * gives a copy whose list and choice can change apart from this one.
 */
package cn.m4399.operate.coupon.pay;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.support.network.ResponseParser;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.coupon.CouponList;
import cn.m4399.operate.support.network.RequestBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The user's coupons for the current order and the one chosen (couponId).
 */
public class CouponPayList {
    private static final String COUPON_LIST_URL = "https://api.example/openapiv2/coupon-list.html";
    private ArrayList<CouponList.CouponItem> coupons = new ArrayList<>();
    /**
     * Empty means no choice; getSelected then returns null unless a coupon has an empty id.
     */
    public String couponId = "";

    public ArrayList<CouponList.CouponItem> getCoupons() {
        return coupons;
    }

    public boolean isAvailable() {
        return !coupons.isEmpty();
    }

    /**
     * The chosen coupon, or null when none is chosen.
     */
    public CouponList.CouponItem getSelected() {
        for (CouponList.CouponItem coupon : coupons) {
            if (coupon.id.equals(couponId)) {
                return coupon;
            }
        }
        return null;
    }

    /**
     * Loads the user's coupons of the game; on success they replace the list.
     */
    public void fetchCoupons(String gameKey, final ResultConsumer<CouponList> consumer) {
        RequestBuilder.create().url(COUPON_LIST_URL)
                .param("state", SessionManager.getInstance().getUser().state)
                .param("gamekey", gameKey)
                .execute(PayCoupons.class, new ResultConsumer<PayCoupons>() {
                    @Override
                    public void onResult(ApiResult<PayCoupons> result) {
                        if (result.isSuccess()) {
                            // On failure the old list is kept.
                            coupons = result.getData().coupons;
                        }
                        // The consumer is called on success and failure alike, with the code, flag
                        // and message passed on and the parsed PayCoupons given as a CouponList.
                        consumer.onResult(new ApiResult<CouponList>(result.getCode(), result.isSuccess(),
                                result.getMessage(), result.getData()));
                    }
                });
    }

    @Override
    public CouponPayList clone() {
        CouponPayList copy = new CouponPayList();
        // A new list holding the same coupon objects: adding or removing in the copy leaves this
        // one alone, but a change to a coupon shows in both.
        copy.coupons = new ArrayList<>(coupons);
        copy.couponId = couponId;
        return copy;
    }

    public static class PayCoupons extends CouponList implements ResponseParser {
        @Override
        public boolean isSuccess(int code, JSONObject body) {
            return code == 200;
        }

        @Override
        public void parse(JSONObject body) {
            parseCoupons(body, false);
        }
    }
}
