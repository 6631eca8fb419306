/*
 * Maps integer ids to payment factories in a SparseArray filled once when the class loads. create
 * looks up the id and hands both the activity and the id to that factory, logging an error and
 * returning null for an unknown id. Five ids each get their own ScanPayFactory instance, and two
 * share the YeePay factory class; ids 0, 39, 54 and 77 each have a factory of their own.
 */
package cn.m4399.operate;

import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;

public class PayImplFactory {
    private static final SparseArray<PayImpl.Factory> PAY_IMPLS;

    static {
        PAY_IMPLS = new SparseArray<>();
        PAY_IMPLS.put(0, new YoubiExchange.ExchangeFactory());
        PAY_IMPLS.put(39, new QqWalletRecharge.QqWalletFactory());
        PAY_IMPLS.put(54, new cn.m4399.operate.recharge.control.payimpl.webpay.golden.GoldenCardPayFactory());
        PAY_IMPLS.put(160, new cn.m4399.operate.recharge.control.payimpl.webpay.scan.ScanPayFactory());
        PAY_IMPLS.put(161, new cn.m4399.operate.recharge.control.payimpl.webpay.scan.ScanPayFactory());
        PAY_IMPLS.put(162, new cn.m4399.operate.recharge.control.payimpl.webpay.scan.ScanPayFactory());
        PAY_IMPLS.put(163, new cn.m4399.operate.recharge.control.payimpl.webpay.scan.ScanPayFactory());
        PAY_IMPLS.put(77, new AlipayRecharge.AlipayRechargeFactory());
        PAY_IMPLS.put(222, new cn.m4399.operate.recharge.control.payimpl.webpay.scan.ScanPayFactory());
        PAY_IMPLS.put(126, new cn.m4399.operate.recharge.control.payimpl.webpay.yeepay.YeePayFactory());
        PAY_IMPLS.put(136, new cn.m4399.operate.recharge.control.payimpl.webpay.yeepay.YeePayFactory());
    }

    public static PayImpl create(FragmentActivity atv, int cid) {
        PayImpl.Factory factory = PAY_IMPLS.get(cid);
        if (factory == null) {
            Logger.error("Impossible to crate PayImpl with id: %d", cid);
            return null;
        }
        return factory.create(atv, cid);
    }
}
