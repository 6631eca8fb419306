/*
 * Builds, for the channel id it is given, a new WebPay whose entered amount is checked by a new
 * AmountValidator; no instance is shared between calls.
 */
package cn.m4399.operate.recharge.control.payimpl.webpay.golden;

import android.support.v4.app.FragmentActivity;

import cn.m4399.operate.AmountValidator;
import cn.m4399.operate.PayImpl;
import cn.m4399.operate.recharge.control.payimpl.webpay.WebPay;

/**
 * Channel 54 (WeChat): an order whose pay page the server answers.
 */
public class GoldenCardPayFactory implements PayImpl.Factory {
    @Override
    public PayImpl create(FragmentActivity activity, int channelId) {
        return new WebPay(activity, channelId, new AmountValidator());
    }
}
