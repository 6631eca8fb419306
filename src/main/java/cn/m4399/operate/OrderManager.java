/*
 * Keeps the user's pay orders in a lazily opened OrderDatabase behind a process-wide instance.
 * addOrder and updateState write on the caller's thread. loadRecords reads on a worker thread and,
 * on the main thread, stores the result in records before telling the listener. getRecords returns
 * that stored array, which is null until a load has finished.
 */
package cn.m4399.operate;

import android.os.Handler;
import android.os.Looper;

import cn.m4399.operate.recharge.model.Order;

/**
 * The user's pay orders, kept in the order database.
 */
public class OrderManager {
    private static OrderManager instance;
    private OrderDatabase database;
    private Order[] records;

    /**
     * Synchronized, so threads that race on the first call still share one instance.
     */
    public static synchronized OrderManager getInstance() {
        if (instance == null) {
            instance = new OrderManager();
        }
        return instance;
    }

    /**
     * Synchronized because the loader thread and the writing callers can both reach it first.
     */
    private synchronized OrderDatabase database() {
        if (database == null) {
            database = new OrderDatabase("m4399SDK.db");
        }
        return database;
    }

    void addOrder(Order order) {
        database().insertOrder(order);
    }

    public void updateState(String porder, int state) {
        database().updateState(porder, state);
    }

    public Order[] getRecords() {
        return records;
    }

    /**
     * Reads the user's orders off the main thread and tells the listener on it.
     */
    public void loadRecords(final RecordListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Order[] orders = database().queryAllOrders();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // records is set before the listener runs, so getRecords already returns
                        // the new array inside onRecordsRefreshed; a null query result is counted
                        // as 0.
                        records = orders;
                        listener.onRecordsRefreshed(orders == null ? 0 : orders.length);
                    }
                });
            }
        }).start();
    }
}
