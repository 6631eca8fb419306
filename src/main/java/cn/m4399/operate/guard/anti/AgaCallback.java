/*
 * Declares the callbacks a flow reports to: loaded config or status with the raw response map,
 * plain responses or responses carrying an action and a code, event maps, show, close and
 * visibility changes, destruction, and a status query.
 */
package cn.m4399.operate.guard.anti;

import cn.m4399.operate.BannerInfo;
import cn.m4399.operate.Operation;
import cn.m4399.operate.RecDialogConfig;
import cn.m4399.operate.ResponseInfo;

import java.util.Map;

/**
 * Callbacks of the aga flow.
 */
interface AgaCallback {
    void onConfigLoaded(RecDialogConfig config, Map<String, Object> response);

    void onStatusLoaded(BannerInfo bannerInfo, Map<String, Object> response);

    /**
     * The parameter named exception is a ResponseInfo and is passed together with the raw response
     * map.
     */
    void onResponseWithAction(
            ResponseInfo exception, Map<String, Object> response, Operation.Action op, int code);

    void onResponse(ResponseInfo exception, Map<String, Object> response);

    void onEvent(Map<String, Object> eventMap);

    void onShow();

    void onClose();

    void onVisibilityChanged(boolean isShowing);

    int getStatus();

    void onDestroy();
}
