package cn.m4399.operate.recharge.control.payimpl.webpay.yeepay;

import android.support.v4.app.FragmentActivity;

import cn.m4399.operate.AmountValidator;
import cn.m4399.operate.PayImpl;
import cn.m4399.operate.recharge.control.payimpl.webpay.WebPay;

/**
 * Channels 126 and 136: an order whose pay page the server answers.
 */
public class YeePayFactory implements PayImpl.Factory {
    @Override
    public PayImpl create(FragmentActivity activity, int channelId) {
        // Only the amount is checked, as for channel 54.
        return new WebPay(activity, channelId, new AmountValidator());
    }
}
