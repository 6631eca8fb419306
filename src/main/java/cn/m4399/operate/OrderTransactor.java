/*
 * Callback contract for an order flow: success with the order, an error with a status code, and a
 * finish signal.
 */
package cn.m4399.operate;

import cn.m4399.operate.recharge.model.Order;

public interface OrderTransactor {
    void onSuccess(Order order);

    void onError(int status);

    void onFinish();

    /**
     * No-op implementation, so callers can subclass it and override only the callbacks they need.
     */
    public class DefaultOrderTransactor implements
            OrderTransactor {

        @Override
        public void onSuccess(Order order) {
        }

        @Override
        public void onError(int status) {
        }

        @Override
        public void onFinish() {
        }
    }
}
