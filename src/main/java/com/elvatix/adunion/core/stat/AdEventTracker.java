/*
 * Reports ad and device statistics by building GET URLs with query parameters and handing them to
 * StatSender. Ad events take an AdPosition and an ad type, add the app id, the SDK version and the
 * current env from AdSdkManager, and tag an action such as req, show or click. Device events send
 * a type code together with the app id, env and device info read through the stored context.
 */
package com.elvatix.adunion.core.stat;

import com.elvatix.adunion.core.AdSdkManager;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.library.util.DeviceUtils;
import com.elvatix.library.util.UrlUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdEventTracker {
    /**
     * @param appId      app的appId
     * @param adType     广告的类型
     * @param channelId  广告的渠道类型
     * @param posId      posId
     * @param cPosId     cPosId
     * @param eventCode  统计类型
     * @return sdk广告事件统计地址
     */
    private static String buildMediaUrl(String appId, String adType, String channelId, String posId, String cPosId, String eventCode) {
        // LinkedHashMap keeps insertion order, so the query parameters appear in the order they
        // are put.
        Map<String, String> parameters = new LinkedHashMap<String, String>();
        parameters.put("appId", appId);
        parameters.put("adType", adType);
        parameters.put("channel", channelId);
        parameters.put("posId", posId);
        parameters.put("cPosId", cPosId);
        // The version gets a V prefix, so 1.3.9 becomes V1.3.9.
        parameters.put("version", "V" + AdSdkManager.getVersion());
        // The event code is sent under the source key.
        parameters.put("source", eventCode);
        parameters.put("env", AdSdkManager.getEnv());

        return "https://stat.adsdk.example/mobile_union/media.log?" + UrlUtils.buildQuery(parameters);
    }

    public static void reportRequest(AdPosition adPosition, String adType) {
        report(adPosition, adType, "req");
    }

    public static void reportShow(AdPosition adPosition, String adType) {
        report(adPosition, adType, "show");
    }

    public static void reportVideoNotComplete(AdPosition adPosition, String adType) {
        report(adPosition, adType, "video_not_complete");
    }

    public static void reportVideoError(AdPosition adPosition, String adType) {
        report(adPosition, adType, "video_error");
    }

    public static void reportClick(AdPosition adPosition, String adType) {
        report(adPosition, adType, "click");
    }

    /**
     * @param adPosition    广告位
     * @param adType        广告类型
     * @param action        广告事件类型
     */
    public static void report(AdPosition adPosition, String adType, String action) {
        // A null position drops the event without sending anything.
        if (adPosition == null) {
            return;
        }

        // The position's platformName becomes the channel parameter, auPositionId becomes posId,
        // and positionId becomes cPosId.
        String url = buildMediaUrl(
                AdSdkManager.getAppId(),
                adType,
                adPosition.platformName,
                adPosition.auPositionId,
                adPosition.positionId,
                action);
        StatSender.send(url);
    }

    public static void reportStartup() {
        // A startup is also counted as a heartbeat, so both records are sent, type 1 first.
        reportDevice("1");
        reportDevice("2");
    }

    public static void reportHeartbeat() {
        reportDevice("2");
    }

    /**
     * 设备信息统计
     *
     * @param deviceEventCode     "1"为启动，"2"为心跳
     */
    public static void reportDevice(String deviceEventCode) {
        Map<String, String> parameters = new LinkedHashMap<String, String>();
        parameters.put("type", deviceEventCode);
        parameters.put("appId", AdSdkManager.getAppId());
        parameters.put("env", AdSdkManager.getEnv());
        // Device info is read through the context stored in AdSdkManager.
        parameters.put("device", DeviceUtils.getDeviceInfo(AdSdkManager.getContext()));

        String uri = "https://stat.adsdk.example/mobile-union/device.log?" + UrlUtils.buildQuery(parameters);

        StatSender.send(uri);
    }
}
