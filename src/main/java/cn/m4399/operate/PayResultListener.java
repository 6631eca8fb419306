package cn.m4399.operate;

import cn.m4399.operate.recharge.model.PayResult;

/**
 * The outcome of the order-status poll.
 */
public interface PayResultListener {
    /**
     * PayImpl responds by recording the order state and showing the result page.
     */
    void onResult(PayResult result);
}
