/*
 * Turns a coupon JSON response into CouponItem objects, reading the array under result and, on
 * request, keeping only items with status 1.
 */
package cn.m4399.operate.coupon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponList {
    public ArrayList<CouponItem> coupons = new ArrayList<>();

    /**
     * Appends to coupons rather than replacing them, so two calls on one instance keep both
     * results; a null object, or a missing or empty array, adds nothing.
     */
    public void parseCoupons(JSONObject jb, boolean needFilter) {
        if (jb == null) {
            return;
        }
        final JSONArray coupons = jb.optJSONArray("result");
        if (coupons != null && coupons.length() > 0) {
            for (int i = 0; i < coupons.length(); i++) {
                CouponItem coupon = new CouponItem();
                coupon.parse(coupons.optJSONObject(i));

                if (needFilter) {
                    if (coupon.status == 1) {
                        this.coupons.add(coupon);
                    }
                } else {
                    this.coupons.add(coupon);
                }
            }
        }
    }

    public static class CouponItem {
        public String id;
        public String name;
        public int quota;
        public int minRecharge;
        public String expireTime;
        public String limitGames;
        public int status;

        /**
         * Missing fields become empty strings or 0.
         */
        void parse(JSONObject item) {
            id = item.optString("id", "");
            name = item.optString("name", "");
            quota = item.optInt("quota", 0);
            minRecharge = item.optInt("min_recharge");

            expireTime = item.optString("expire_time", "");
            limitGames = item.optString("limit_games", "");
            status = item.optInt("status");
        }
    }
}
