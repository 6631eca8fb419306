/*
 * Validates recharge amounts against ranges written as "min-max" strings. On the first rule that
 * fails, it shows a short toast and returns false. checkAmountRange checks typed input against a
 * card's range. checkAmountForProduct checks an order's money against the range of the pay channel
 * looked up by id.
 */
package cn.m4399.operate;

import android.content.Context;

import cn.m4399.operate.recharge.model.PayChannel;
import cn.m4399.operate.recharge.model.RechargeOrder;
import cn.m4399.operate.recharge.ui.widget.ToastUtil;

public class AmountValidator implements RechargeValidator {
    @Override
    public boolean checkAmountRange(Context context, String cardValue, String inputValue) {
        // A leading '0' is refused before any parsing, so "05" fails even though it would parse to
        // 5.
        if ('0' == inputValue.charAt(0)) {
            ToastUtil.showToast(context, ResUtils.getStringById(ResUtils.getStringId("m4399_rec_amount_illegal")), 1000);
            return false;
        }
        // The range "10-500" splits into min 10 and max 500. Any part that fails to parse counts
        // as 0.
        String[] range = cardValue.split("-");
        long minVal = OperateTextUtils.parseLongOr(range[0], 0);
        long maxVal = OperateTextUtils.parseLongOr(range[1], 0);
        long value = OperateTextUtils.parseLongOr(inputValue, 0);
        if (value < minVal || value > maxVal) {
            ToastUtil.showToast(context, ResUtils.getFormattedStringById(ResUtils.getStringId("m4399_rec_amount_exceed"), cardValue), 1000);
            return false;
        }
        return true;
    }

    @Override
    public boolean checkAmountForProduct(Context context, RechargeOrder order, int channel) {
        PayChannel channelInst = PayChannelFactory.getPayType(channel);
        if (channelInst == null) {
            return false;
        }
        long amount = OperateTextUtils.parseLongOr(order.getMoney(), 0);
        String[] range = channelInst.payType.allowMoney.split("-");
        String hintBuy = channelInst.payType.allowMoney;
        long minVal = OperateTextUtils.parseLongOr(range[0], 0);
        long maxVal = OperateTextUtils.parseLongOr(range[1], 0);
        String hintFormat = ResUtils.getFormattedStringById(ResUtils.getStringId("m4399_rec_amount_exceed"), hintBuy);
        // Unlike checkAmountRange, an amount of zero or less is refused even when the range starts
        // at 0. Order money that fails to parse becomes 0, so it lands here too.
        if (amount <= 0 || amount < minVal || amount > maxVal) {
            ToastUtil.showToast(context, hintFormat, 1000);
            return false;
        }
        return true;
    }
}
