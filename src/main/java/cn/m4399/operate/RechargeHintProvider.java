/*
 * Builds a recharge hint from the current order's message, appending the unpaid amount converted
 * by the currency rate and unit when payment falls short.
 */
package cn.m4399.operate;

import cn.m4399.operate.recharge.model.Currency;
import cn.m4399.operate.recharge.model.RechargeOrder;

public class RechargeHintProvider implements HintFormatter.Provider {

    @Override
    public String buildRechargeHint(String pay) {
        int needPay = OperateTextUtils.parseIntOr(pay, 0);
        int payed = OperateTextUtils.parseIntOr(RechargeOrder.getInstance().getPaidAmount(), 0);
        Currency currency = PayConfig.getInstance().getCurrency();
        String msg = RechargeOrder.getInstance().getMessage();
        // Example: pay "10" and paid "4" give msg + "+" + (6 times the rate) + unit; unparsable
        // amounts count as 0.
        return payed < needPay
                ? (msg + "+" + ((needPay - payed) * currency.getRate()) + currency.getUnit())
                : msg;
    }
}
