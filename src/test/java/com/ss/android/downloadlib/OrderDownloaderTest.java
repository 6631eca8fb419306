/*
 * Checks that a single sync of the order downloader settles each queued ad order by the server's
 * answer. The open order starts its download and leaves the queue, and the expired one is dropped.
 * The waiting one stays queued with a new query interval.
 */
package com.ss.android.downloadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ss.android.downloadlib.addownload.model.OrderRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderDownloaderTest {

    private static OrderRecord adOrder(String id) {
        OrderRecord record = new OrderRecord();
        record.orderType = OrderDownloader.OrderType.ORDER_AD;
        record.orderId = id;
        return record;
    }

    /** The stand-in server's order API answers o1 "open" (demo.apk), o2 "expired", o3 "not yet". */
    @Test
    public void pollStartsTheDueDownloadDropsTheExpiredOrderAndPutsBackTheWaitingOne() throws Exception {
        DownloadFacade facade = DownloadFacade.getInstance(RuntimeEnvironment.getApplication());
        OrderDownloader orders = facade.getOrderDownloader();
        assertTrue(orders.addOrderRecord(adOrder("o1")));
        assertTrue(orders.addOrderRecord(adOrder("o2")));
        assertTrue(orders.addOrderRecord(adOrder("o3")));
        // Adding an order id that is already queued returns false, so the queue holds each id
        // once.
        assertFalse(orders.addOrderRecord(adOrder("o3")));

        orders.syncOrders();

        assertTrue(DownloadFacadeTest.awaitDownloaded(facade, "https://apps.order-api.example/dl/demo.apk"));
        // Null for o1 and o2 means both have left the queue after the sync.
        assertNull(OrderDownloader.findOrder("ad", "o1"));
        assertNull(OrderDownloader.findOrder("ad", "o2"));
        // o3 is still queued, with the query interval the sync gave it.
        assertEquals(600000L, OrderDownloader.findOrder("ad", "o3").queryInterval);
    }
}
