package cn.m4399.operate;

import cn.m4399.operate.recharge.model.Order;

/**
 * Hears when OrderManager has loaded the user's orders.
 */
public interface RecordListener {
    /**
     * Called on the main thread; a null load is reported as 0.
     */
    void onRecordsRefreshed(int count);

    void onRecordCallback(Order record);

    void onEmptyCallback();
}
