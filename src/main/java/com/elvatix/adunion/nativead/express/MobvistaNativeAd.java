/*
 * Adapter for the com.mbridge native advanced SDK. load reports an error and stops if the SDK
 * class is missing; otherwise it picks the view size, creates and configures an
 * MBNativeAdvancedHandler, takes its view group, registers this object as the listener, and starts
 * the load. onLoadSuccessed detaches that view group from any earlier parent before handing it to
 * the caller, then resumes the handler. Impressions and clicks also report to AdEventTracker, and
 * destroy releases the handler and clears the listener.
 */
package com.elvatix.adunion.nativead.express;

import android.app.Activity;
import android.view.ViewGroup;

import com.mbridge.msdk.out.MBMultiStateEnum;
import com.mbridge.msdk.out.MBNativeAdvancedHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.NativeAdvancedAdListener;
import com.elvatix.adunion.ads.nativead.api.NativeAd;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;
import com.elvatix.library.util.ClassUtils;

import org.json.JSONObject;

public class MobvistaNativeAd implements NativeAdvancedAdListener, NativeAd {
    private AuNativeAdListener listener;
    private Activity activity;
    private MBNativeAdvancedHandler handler;
    private ViewGroup adView;
    private AdPosition position;
    /**
     * Defaults used when no size is given or when the sentinel values -1 and -2 are passed.
     */
    private int viewWidth = 640;
    private int viewHeight = 320;

    @Override
    public void load(Activity activity, AdPosition position, NativeAdSize adSize, AuNativeAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.position = position;
        if(ClassUtils.isClassMissing("com.mbridge.msdk.out.MBNativeAdvancedHandler")){
            if(listener !=null){
                listener.onNativeAdError(AdErrors.format("Native",AdErrors.missingSdk("com.mbridge.msdk.out.MBNativeAdvancedHandler")));
            }
            return;
        }
        applyViewSize(activity, adSize);
        initHandler(activity, position);
        // The load starts only if the handler was constructed; if initHandler threw before
        // assigning it, the caller gets no callback at all.
        if (handler != null)
            handler.load();

    }

    /**
     * A null size keeps the current values; otherwise each sentinel restores its default. For
     * example, (-1, 180) gives 640×180.
     */
    private void applyViewSize(Activity activity, NativeAdSize adSize) {
        if (adSize == null) return;
        if (adSize.getWidth() == -1) {
            viewWidth = 640;
        } else {
            viewWidth = adSize.getWidth();
        }

        if (adSize.getHeight() == -2) {
            viewHeight = 320;
        } else {
            viewHeight = adSize.getHeight();
        }
    }

    private void initHandler(Activity activity, AdPosition position) {
        try {
            // The handler is created from the position's placementId and positionId and is then
            // configured in place.
            handler = new MBNativeAdvancedHandler(activity, position.placementId, position.positionId);

            int width = viewWidth;
            int height = viewHeight;
            handler.setNativeViewSize(width, height);

            handler.setCloseButtonState(MBMultiStateEnum.positive);

            // 设置静音播放
            handler.setPlayMuteState(1);

            // 设置视频自动播放模式
            handler.autoLoopPlay(3);

            // Style rules for the title element (padding, background, font size, colour) and for
            // the mediaContent element (left padding); a parse error lands in the catch below.
            final String jsonStr = "{\"list\": [{\n" +
                    "\"target\": \"title\",\n" +
                    "\"values\": {\n" +
                    "\"paddingLeft\": 15," +
                    "\"backgroundColor\": \"yellow\",\n" +
                    "                    \"fontSize\": 15,\n" +
                    "                    \"color\": \"red\"\n" +
                    "                  }\n" +
                    "              },{\n" +
                    "                  \"target\": \"mediaContent\",\n" +
                    "\n" +
                    "                  \"values\": {\n" +
                    "                      \"paddingLeft\": 60\n" +
                    "                  }\n" +
                    "              }]\n" +
                    "            }";

            final JSONObject json = new JSONObject(jsonStr);
            // 设置Element的样式
            handler.setViewElementStyle(json);

            // The view group is taken before the load starts, and onLoadSuccessed hands this same
            // object to the caller.
            adView = handler.getAdViewGroup();
            // 设置广告监听
            handler.setAdListener(this);
        }catch (Exception e){
            // Any failure during setup is only printed; the listener is not told about it.
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        // Releasing the handler and clearing the listener means later SDK callbacks are ignored.
        if (handler != null) handler.release();
        listener = null;
    }


    @Override
    public void onLoadFailed(MBridgeIds mBridgeIds, String msg) {
        if (listener != null) listener.onNativeAdError(AdErrors.format("Native",msg));
    }

    @Override
    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
        // Android throws IllegalStateException when a view that still has a parent is added to
        // another one, so the view group is detached first.
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        if (listener != null) {
            listener.onNativeAdLoaded(adView);
            // The handler is resumed only while a listener is attached, right after the view has
            // been handed over.
            handler.onResume();
        }
    }

    @Override
    public void onLogImpression(MBridgeIds mBridgeIds) {
        if (listener != null) {
            listener.onNativeAdExposure();
            AdEventTracker.reportShow(position,"4");
        }
    }

    @Override
    public void onClick(MBridgeIds mBridgeIds) {
        if (listener != null) {
            listener.onNativeAdClicked();
            AdEventTracker.reportClick(position,"4");
        }
    }

    @Override
    public void onLeaveApp(MBridgeIds mBridgeIds) {
    }

    @Override
    public void showFullScreen(MBridgeIds mBridgeIds) {

    }

    @Override
    public void closeFullScreen(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onClose(MBridgeIds mBridgeIds) {
        if (listener != null) {
            listener.onNativeAdClosed();
        }
    }
}
