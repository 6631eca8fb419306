/*
 * Polls remote order APIs for saved download orders and starts a download once an order opens.
 * Orders are stored as JSON strings in the sp_order_download preferences, keyed by each record's
 * getKey. syncOrdersDelayed schedules a pass that reloads every stored record into orderCache,
 * sends one batched POST for due ad orders and one GET per due game order, and counts the requests
 * still outstanding. Each response updates, queues or deletes orders. The callback that brings the
 * count to zero runs processPendingOrders, which drops duplicate packages, removes each queued
 * order from storage and starts its download if it passes the checks.
 */
package com.ss.android.downloadlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ss.android.download.api.config.HttpCallback;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadlib.addownload.AdDownloadGlobal;
import com.ss.android.downloadlib.addownload.model.JobDispatcher;
import com.ss.android.downloadlib.addownload.model.OrderRecord;
import com.ss.android.downloadlib.event.AdEventHandler;
import com.ss.android.downloadlib.utils.ThreadUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责定时检查并执行订阅任务
 */
public class OrderDownloader {

    /**
     * Source-retention holder for the two order type strings. Records compare their orderType
     * against these constants to choose the ad path or the game path.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OrderType {
        /**
         * 订单类型 广告订单
         */
        String ORDER_AD = "ad";

        /**
         * 订单类型 游戏订单
         */
        String ORDER_GAME = "game";
    }

    /**
     * The instance is created when this holder class is first loaded, on the first getInstance
     * call, so the constructor reads the settings at that moment.
     */
    private static class SingletonHolder {
        private static OrderDownloader INSTANCE = new OrderDownloader();
    }

    /**
     * Set to the number of requests sent in one sync pass and decremented by each callback. The
     * callback that brings it to zero runs processPendingOrders.
     */
    private final AtomicInteger pendingRequestCount = new AtomicInteger();
    /**
     * 待发起下载的订单
     */
    private final List<JobDispatcher> pendingOrders = new ArrayList<>();
    /**
     * 待查询订单
     */
    private final Map<String, OrderRecord> orderCache = new ConcurrentHashMap<>();
    /**
     * Only the ad type gets an entry here. Game requests use the queryUrl stored on each record
     * instead.
     */
    private final Map<String, String> apiUrls = new HashMap<>();

    private OrderDownloader() {
        // The ad endpoint comes from the ad_order_api setting, and the built-in default is used
        // when the setting is absent.
        apiUrls.put(OrderType.ORDER_AD, AdDownloadGlobal.getSettings().optString("ad_order_api", "https://apps.order-api.example/booking/detail"));
    }

    public static OrderDownloader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 添加订阅任务
     *
     * @see #addOrderRecord(OrderRecord)
     */
    public boolean addOrder(String packageName, String switchUrl) {
        // Returns false without storing anything when ordering is disabled, when either argument
        // is empty, or when a record with the same key already exists.
        if (AdDownloadGlobal.getSettings().optInt("disable_order") == 1) {
            return false;
        }
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(switchUrl)) {
            return false;
        }
        OrderRecord record = new OrderRecord();
        // The switchUrl becomes the record's orderId, and packageName becomes its orderType.
        record.orderId = switchUrl;
        record.orderType = packageName;
        record.createTime = System.currentTimeMillis();
        final SharedPreferences sp = AdDownloadGlobal.getContext().getSharedPreferences("sp_order_download", Context.MODE_PRIVATE);
        Map<String, ?> all = sp.getAll();
        // An existing entry is never overwritten, so the first createTime stored for a key is the
        // one kept.
        if (all != null && all.containsKey(record.getKey())) {
            return false;
        }
        // apply writes asynchronously, so getAll sees the record at once but it may reach disk
        // later. Unlike addOrderRecord, this method sends no add event.
        sp.edit().putString(record.getKey(), record.toString()).apply();
        return true;
    }

    /**
     * 添加订阅任务记录
     *
     * @param orderRecord 订阅任务记录
     */
    public boolean addOrderRecord(OrderRecord orderRecord) {
        // Does not check the disable_order setting. A duplicate key returns false and leaves both
        // the stored record and the caller's createTime untouched.
        final SharedPreferences sp = AdDownloadGlobal.getContext().getSharedPreferences("sp_order_download", Context.MODE_PRIVATE);
        Map<String, ?> all = sp.getAll();
        if (all != null && all.containsKey(orderRecord.getKey())) {
            return false;
        }
        orderRecord.createTime = System.currentTimeMillis();
        sp.edit().putString(orderRecord.getKey(), orderRecord.toString()).apply();
        // Sent only after a new record is stored. sendOrderEvent does nothing when the record has
        // no download model.
        sendOrderEvent(orderRecord, "add_order_download", null);
        return true;
    }


    /**
     * 定时同步订阅任务状态
     */
    public void syncOrders() {
        // Runs the same pass as syncOrdersDelayed with no delay.
        syncOrdersDelayed(0);
    }

    /**
     * 同步订阅任务
     */
    public void syncOrdersDelayed(long delay) {
        if (AdDownloadGlobal.getSettings().optInt("disable_order") == 1) {
            return;
        }
        // The body runs on TaskScheduler after the delay. The disable check above happens at call
        // time, but the stored orders are read only when the task runs.
        TaskScheduler.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                Map<String, ?> orderDownload = AdDownloadGlobal.getContext().getSharedPreferences("sp_order_download", Context.MODE_PRIVATE).getAll();
                if (orderDownload == null) {
                    return;
                }
                // The cache is rebuilt from storage on every pass, so orders removed from
                // preferences in the meantime drop out here too.
                orderCache.clear();
                for (Map.Entry<String, ?> entry : orderDownload.entrySet()) {
                    OrderRecord orderRecord = OrderRecord.fromJson(String.valueOf(entry.getValue()));
                    orderCache.put(orderRecord.getKey(), orderRecord);
                }

                List<OrderRequest> adOrderRequest = buildAdRequests(orderCache);
                List<OrderRequest> gameOrderRequest = buildGameRequests(orderCache);
                // The counter is set before any request goes out, so an early callback cannot
                // bring it to zero while requests are still being sent. When both lists are empty
                // the counter is 0, no callback fires, and pendingOrders is not processed in this
                // pass.
                pendingRequestCount.set(adOrderRequest.size() + gameOrderRequest.size());

                for (final OrderRequest orderRequest : adOrderRequest) {
                    requestAdApi(orderRequest);
                }

                for (final OrderRequest orderRequest : gameOrderRequest) {
                    requestGameApi(orderRequest);
                }
            }
        }, delay);
    }

    /**
     * 构建请求的订单信息
     */
    private List<OrderRequest> buildAdRequests(Map<String, OrderRecord> orderCache) {
        // Collects all due ad orders into one request. An order is due when lastQueryTime plus
        // queryInterval is at or before the current time.
        long currentTimeMillis = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        for (OrderRecord orderRecord : orderCache.values()) {
            if (OrderType.ORDER_AD.equals(orderRecord.orderType) && orderRecord.lastQueryTime + orderRecord.queryInterval <= currentTimeMillis) {
                // Each id is inserted at the front with a comma before it, so orders A then B
                // build ",B,A". The leading comma is stripped below to give "B,A".
                sb.insert(0, orderRecord.orderId).insert(0, ',');
            }

        }

        List<OrderRequest> list = new ArrayList<>();
        // An empty builder means no ad order was due, so no request is built.
        if (sb.length() <= 1) {
            return list;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("did", AdDownloadGlobal.getAppInfo().getDeviceId());
        // The joined id string is both the request's orderId and its order_ids parameter, sent
        // together with the device id.
        String ids = sb.toString().substring(1);
        params.put("order_ids", ids);
        list.add(new OrderRequest(ids, OrderType.ORDER_AD, apiUrls.get(OrderType.ORDER_AD), params));
        return list;
    }

    /**
     * 构建请求的订单信息
     */
    private List<OrderRequest> buildGameRequests(Map<String, OrderRecord> orderCache) {
        long currentTimeMillis = System.currentTimeMillis();
        List<OrderRequest> list = new ArrayList<>();
        // Unlike ad orders, each due game order gets its own request, sent to the queryUrl stored
        // on that record.
        for (OrderRecord orderRecord : orderCache.values()) {
            if (OrderType.ORDER_GAME.equals(orderRecord.orderType) && orderRecord.lastQueryTime + orderRecord.queryInterval <= currentTimeMillis) {
                Map<String, Object> params = new HashMap<>();
                params.put("order_ids", orderRecord.orderId);
                // Uses the model's extra JSON as a string, or an empty string when the record has
                // no model or no extra.
                String extra = orderRecord.downloadModel != null && orderRecord.downloadModel.getExtra() != null ? orderRecord.downloadModel.getExtra().toString() : "";
                params.put("extra", extra);
                list.add(new OrderRequest(orderRecord.orderId, OrderType.ORDER_GAME, orderRecord.queryUrl, params));
            }
        }
        return list;
    }


    /**
     * 请求 ad 订单
     */
    private void requestAdApi(final OrderRequest finalOrderRequest) {
        // Both callbacks end with onRequestFinished, so the counter drops even when the body fails
        // to parse. No record is passed to handleOrderResponse, so a failed ad batch sends no
        // query-result event.
        HttpCallback orderRequestListener = new HttpCallback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    handleOrderResponse(finalOrderRequest.orderType, jsonObject, null);
                } catch (JSONException e) {
                    AdDownloadGlobal.getMonitor().report(e, "OrderDownloader requestAdApi handleResponse");
                }
                onRequestFinished();
            }

            @Override
            public void onError(Throwable errorThrowable) {
                AdDownloadGlobal.getMonitor().report(errorThrowable, "OrderDownloader requestAdApi onError");
                onRequestFinished();
            }
        };

        AdDownloadGlobal.getHttpService().request("POST", finalOrderRequest.url, finalOrderRequest.params, orderRequestListener);
    }

    /**
     * 请求 game 订单
     */
    private void requestGameApi(final OrderRequest finalOrderRequest) {
        // The cache key is orderType followed by orderId, the same concatenation findOrder builds.
        // A missing entry leaves record null, and the events for it are then skipped.
        final OrderRecord record = orderCache.get(finalOrderRequest.orderType + finalOrderRequest.orderId);
        // The query event is sent before the request, so it is logged even if the request later
        // fails.
        sendOrderEvent(record, "order_download_query", null);
        HttpCallback orderRequestListener = new HttpCallback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    handleOrderResponse(finalOrderRequest.orderType, jsonObject, record);
                } catch (JSONException e) {
                    AdDownloadGlobal.getMonitor().report(e, "OrderDownloader requestGameApi handleResponse");
                }
                onRequestFinished();
            }

            @Override
            public void onError(Throwable errorThrowable) {
                // A failed game query is reported with status -1 and the error message, or with an
                // empty message when no throwable is given.
                if (errorThrowable != null) {
                    reportOrderQueryResult(record, -1, errorThrowable.getMessage());
                } else {
                    reportOrderQueryResult(record, -1, "");
                }
                onRequestFinished();
            }
        };
        AdDownloadGlobal.getHttpService().request("GET", finalOrderRequest.url, finalOrderRequest.params, orderRequestListener);
    }

    /**
     * 处理订单结果
     *
     * @param orderType  订单类型
     * @param jsonObject 接口返回内容
     * @param record     查询的订单记录，可为空
     */
    private void handleOrderResponse(String orderType, JSONObject jsonObject, OrderRecord record) {
        // A nonzero code or missing data counts as a failed query and is reported with -2. For ad
        // batches record is null, so nothing is sent.
        if (jsonObject.optInt("code") != 0 || jsonObject.isNull("data")) {
            reportOrderQueryResult(record, -2, "");//尝试了，服务端未返回内容
            return;
        }
        List<JobDispatcher> orders = parseOrders(orderType, jsonObject.optJSONArray("data"));
        // All preference changes from this response go into one editor, which is applied after the
        // loop.
        final SharedPreferences.Editor sp = AdDownloadGlobal.getContext().getSharedPreferences("sp_order_download", Context.MODE_PRIVATE).edit();

        for (JobDispatcher order : orders) {
            if (order == null) {
                continue;
            }
            // Game orders report the returned status before it is acted on.
            if (OrderType.ORDER_GAME.equals(order.orderType)) {
                //上报后台 该预约是否成功或失败
                reportOrderStatus(order, order.status);
            }
            switch (order.status) {
                case 0://还没开启
                    // An order that has not opened yet keeps its stored record but takes the
                    // server's queryInterval and a fresh lastQueryTime. This pushes its next query
                    // back by that interval.
                    OrderRecord cacheOrder = orderCache.get(order.getKey());
                    if (cacheOrder != null) {
                        cacheOrder.queryInterval = order.queryInterval;
                        cacheOrder.lastQueryTime = System.currentTimeMillis();
                        sp.putString(order.getKey(), cacheOrder.toString());
                    }
                    break;
                case 1://已开启，可以下载
                    // Open orders wait in pendingOrders until the last request of the pass
                    // finishes.
                    pendingOrders.add(order);
                    break;
                default://其他都定为已失效
                    // Any other status removes the order from both storage and the cache.
                    sp.remove(order.getKey());
                    orderCache.remove(order.getKey());
            }
        }
        sp.apply();
    }

    /**
     * 将接口返回的 json 信息解析为 JobDispatcher
     *
     * @param orderType type
     * @param data      List
     * @return JobDispatcher 集合
     */
    private List<JobDispatcher> parseOrders(String orderType, JSONArray data) {
        List<JobDispatcher> orders = new ArrayList<>();
        try {
            // A malformed element stops parsing at that point, and orders already parsed are still
            // returned. The caller skips any null that fromJson returns.
            for (int i = 0; i < data.length(); i++) {
                orders.add(JobDispatcher.fromJson(orderType, data.getJSONObject(i)));
            }
        } catch (Exception e) {
            AdDownloadGlobal.getMonitor().report(e, "OrderDownloader getOrdersFromJson");
        }
        return orders;
    }

    /**
     * 查找订单任务
     *
     * @param orderType type
     */
    public static OrderRecord findOrder(String orderType, String packageName) {
        // Reads the stored record from preferences rather than from orderCache. The key is
        // orderType followed by the second argument, and the method returns null when that key is
        // absent.
        Map<String, ?> orderDownload = AdDownloadGlobal.getContext().getSharedPreferences("sp_order_download", Context.MODE_PRIVATE).getAll();
        String key = orderType + packageName;
        if (orderDownload != null && orderDownload.containsKey(key)) {
            return OrderRecord.fromJson(String.valueOf(orderDownload.get(key)));
        }
        return null;
    }


    /**
     * 一次轮询结束
     */
    private void onRequestFinished() {
        // Only the callback that brings the count to zero processes pending orders. Exceptions
        // from processing are reported instead of reaching the HTTP callback.
        if (pendingRequestCount.decrementAndGet() == 0) {//最后一个请求回调的时候触发
            try {
                processPendingOrders();
            } catch (Throwable e) {
                AdDownloadGlobal.getMonitor().report(e, "OrderDownloader checkRequestCount");
            }
        }
    }

    /**
     * 处理轮询后的待订单
     */
    private void processPendingOrders() {
        // Walks pendingOrders from the end, so a removal does not shift the items still to be
        // visited. Each visited order is removed from storage, the cache and the list.
        SharedPreferences.Editor sp = AdDownloadGlobal.getContext().getSharedPreferences("sp_order_download", Context.MODE_PRIVATE).edit();
        int nextIndex;
        for (int i = pendingOrders.size() - 1; i >= 0; i = nextIndex - 1) {
            String marketPackage = pendingOrders.get(i).downloadModel.getPackageName();

            //同包名的订单只保留最早的一条，其余记录去掉
            if (!TextUtils.isEmpty(marketPackage)) {
                // Each earlier order with the same package is compared with the one kept so far,
                // and the one created later is dropped. On a tie, the order at index k is dropped.
                // Orders whose stored createTime is 0 or missing are never dropped here.
                int keepIndex = i;
                for (int k = i - 1; k >= 0; k--) {
                    String otherPackage = pendingOrders.get(k).downloadModel.getPackageName();
                    if (!TextUtils.isEmpty(otherPackage) && otherPackage.equals(marketPackage)
                            && getOrderTimestamp(pendingOrders.get(k)) != 0L
                            && getOrderTimestamp(pendingOrders.get(keepIndex)) != 0L) {
                        int removeIndex;
                        int nextKeepIndex;
                        if (getOrderTimestamp(pendingOrders.get(k)) < getOrderTimestamp(pendingOrders.get(keepIndex))) {
                            removeIndex = keepIndex;
                            nextKeepIndex = k;
                        } else {
                            // 删除 k 后，保留项的下标前移一位
                            removeIndex = k;
                            nextKeepIndex = keepIndex - 1;
                        }
                        JobDispatcher dispatcher = pendingOrders.get(removeIndex);
                        reportDownloadCheck(dispatcher, 5);//上报后台 因为有更早的订单任务，此任务忽略
                        sp.remove(dispatcher.getKey());
                        orderCache.remove(dispatcher.getKey());
                        pendingOrders.remove(removeIndex);
                        // i follows the shrinking list, so nextIndex - 1 points at the next
                        // unvisited order. Example: with [A p t5, B q, C p t3] and i=2, A is
                        // dropped, leaving [B, C] with i=1 and keepIndex=1. C is then processed,
                        // and B is visited next at index 0.
                        i--;
                        keepIndex = nextKeepIndex;
                    }
                }
                nextIndex = i;
                // The order actually processed is the surviving earliest one, which may sit below
                // i.
                i = keepIndex;
            } else {
                nextIndex = i;
            }

            // Removed before its status is checked, so an order that fails the checks is not tried
            // again on later passes.
            final JobDispatcher dispatcher = pendingOrders.get(i);
            sp.remove(dispatcher.getKey());
            orderCache.remove(dispatcher.getKey());
            pendingOrders.remove(i);

            int resultOfQuery = resolveOrderStatus(dispatcher);

            if (resultOfQuery == 1) {
                // The download is started on HandlerHolder's handler. It binds with status 1, then
                // runs action with status 2 and a new default controller.
                HandlerHolder.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        DownloadFacade.getInstance(AdDownloadGlobal.getContext()).bind(1, null, dispatcher.downloadModel);
                        DownloadFacade.getInstance(AdDownloadGlobal.getContext()).action(dispatcher.downloadModel.getDownloadUrl(), dispatcher.downloadModel.getId(),
                                2, dispatcher.eventConfig, new AdDownloadController.Builder().build());
                    }
                });
            }

            // Every processed order is reported with its check result, including one that started
            // a download.
            reportDownloadCheck(dispatcher, resultOfQuery);//上报订单任务执行结果
        }
        // Storage removals made during the loop take effect here, so findOrder still sees those
        // records until this point.
        sp.apply();
    }

    /**
     * 当可以下载时，进一步检查是否已安装、已下载
     */
    private int resolveOrderStatus(JobDispatcher dispatcher) {
        // The checks run in a fixed order. An order that is not executable reports 4 even if it is
        // already downloaded, and a downloaded one reports 3 even if it is installed.
        final int resultOfQuery;
        if (!dispatcher.executable) {//此次未执行
            resultOfQuery = 4;
        } else if (DownloadFacade.getInstance(AdDownloadGlobal.getContext()).isDownloaded(dispatcher.downloadModel.getDownloadUrl())) {//已下载
            resultOfQuery = 3;
        } else if (ThreadUtils.isInstalled(dispatcher.downloadModel)) {//已安装
            resultOfQuery = 2;
        } else {
            resultOfQuery = 1;
        }
        return resultOfQuery;
    }

    /**
     * sendLog
     *
     * @param dispatcher JobDispatcher
     * @param tag        tag
     */
    private void sendOrderEvent(JobDispatcher dispatcher, String tag, JSONObject extra) {
        // Skipped when there is no dispatcher or no download model. Uses the dispatcher's own
        // event config.
        if (dispatcher == null || dispatcher.downloadModel == null) {
            return;
        }
        AdEventHandler.getInstance().sendEvent("order_download", tag, extra, dispatcher.downloadModel, dispatcher.eventConfig,
                new AdDownloadController.Builder().build());
    }

    /**
     * sendLog
     *
     * @param orderRecord OrderRecord
     * @param tag         tag
     */
    private void sendOrderEvent(OrderRecord orderRecord, String tag, JSONObject extra) {
        if (orderRecord == null || orderRecord.downloadModel == null) {
            return;
        }
        // Records carry no event config, so one is built with order_download tags, click events
        // off and the record's V3 flag.
        AdDownloadEventConfig downloadEventConfig = new AdDownloadEventConfig.Builder()
                .setClickButtonTag("order_download")
                .setClickItemTag("order_download")
                .setIsEnableV3Event(orderRecord.enableV3Event)
                .setIsEnableClickEvent(false)
                .build();

        AdEventHandler.getInstance().sendEvent("order_download", tag, extra, orderRecord.downloadModel, downloadEventConfig,
                new AdDownloadController.Builder().build());
    }

    /**
     * 发送订单状态给后台
     *
     * @param dispatcher JobDispatcher
     * @param result     status
     */
    private void reportOrderStatus(JobDispatcher dispatcher, int result) {
        // Any exception while building or sending the event is printed and swallowed, so reporting
        // never breaks the caller's flow. The two report methods below do the same.
        try {
            JSONObject extra = new JSONObject();
            extra.putOpt("order_status", result);
            sendOrderEvent(dispatcher, "order_download_query_result", extra);//上报执行任务结果
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送订单状态给后台
     *
     * @param record OrderRecord
     */
    private void reportOrderQueryResult(OrderRecord record, int result, String msg) {
        try {
            JSONObject extra = new JSONObject();
            extra.putOpt("order_status", result);
            extra.putOpt("fail_msg", msg);
            sendOrderEvent(record, "order_download_query_result", extra);//上报执行任务结果
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报订单下载检查结果
     *
     * @param dispatcher JobDispatcher
     * @param result     status
     */
    private void reportDownloadCheck(JobDispatcher dispatcher, int result) {
        try {
            JSONObject extra = new JSONObject();
            extra.putOpt("download_status", result);
            sendOrderEvent(dispatcher, "order_download_check", extra);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * getOrderTimestamp
     *
     * @param dispatcher JobDispatcher
     * @return result
     */
    private long getOrderTimestamp(JobDispatcher dispatcher) {
        // Looks up the stored record by orderType and orderId. A missing record gives 0, which
        // excludes the order from duplicate removal.
        OrderRecord record = findOrder(dispatcher.orderType, dispatcher.orderId);
        return record != null ? record.createTime : 0L;
    }

    /**
     * Holds one HTTP call's inputs. For ad batches orderId is the comma-joined id list, and for
     * game orders it is a single id.
     */
    static class OrderRequest {
        String orderId;
        String orderType;
        String url;
        Map<String, Object> params;

        public OrderRequest(String orderId, String orderType, String url, Map<String, Object> params) {
            this.orderId = orderId;
            this.orderType = orderType;
            this.url = url;
            this.params = params;
        }
    }

}
