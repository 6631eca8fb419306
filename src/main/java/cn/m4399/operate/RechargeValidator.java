package cn.m4399.operate;

import android.content.Context;

import cn.m4399.operate.recharge.model.RechargeOrder;

/**
 * Checks an order before it goes to the pay server; each check passes unless a validator says
 * otherwise, and validate checks the order's amount against the channel.
 */
public interface RechargeValidator {

    default boolean validate(Context context, RechargeOrder order, int channel) {
        // validate runs only the product-amount check; it does not call validateAccount or
        // checkAmountRange.
        return checkAmountForProduct(context, order, channel);
    }

    default boolean validateAccount(Context context, String cookieName, String account) {
        // Every check passes by default, so a validator overrides only the ones it needs.
        return true;
    }

    default boolean checkAmountRange(Context context, String cardValue, String inputValue) {
        return true;
    }

    default boolean checkAmountForProduct(Context context, RechargeOrder order, int channel) {
        return true;
    }
}
