package cn.m4399.operate.recharge.control.payimpl.webpay.scan;

import android.support.v4.app.FragmentActivity;

import cn.m4399.operate.PayImpl;
import cn.m4399.operate.RechargeValidator2;
import cn.m4399.operate.recharge.control.payimpl.webpay.WebPay;

/**
 * The prepaid-card channels (160-163, 222): the card's serial and password go with the order.
 */
public class ScanPayFactory implements PayImpl.Factory {
    @Override
    public PayImpl create(FragmentActivity activity, int channelId) {
        // RechargeValidator2 checks the entered card fields that go with the order.
        return new WebPay(activity, channelId, new RechargeValidator2());
    }
}
