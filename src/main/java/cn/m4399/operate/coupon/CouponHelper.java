package cn.m4399.operate.coupon;

import cn.m4399.operate.recharge.model.RechargeOrder;

/**
 * Moves the order's chosen coupon to a new status (0: used up, 2: held for a pay that goes on).
 */
public class CouponHelper {

    public static void applyCoupon(RechargeOrder order, int status, String uid, String token) {
        updateCoupon(order, status);
    }

    /**
     * Sets only the status of the coupon object the order holds. Nothing here saves it or sends
     * it.
     */
    public static void updateCoupon(RechargeOrder order, int status) {
        CouponList.CouponItem coupon = order.getCouponState();
        // An order with no chosen coupon is left as it is.
        if (coupon != null) {
            coupon.status = status;
        }
    }
}
