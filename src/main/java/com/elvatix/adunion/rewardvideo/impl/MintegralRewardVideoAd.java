/*
 * Wraps the SDK's MBRewardVideoHandler. Load creates the handler once for the first position's
 * placement and position ids, installs a new listener on each call, and starts loading. The
 * listener maps video load success, show, click, completion and close onto the dispatcher, and
 * reports load or show failures as failed. After a close the same handler loads again so a later
 * show has content.
 */
package com.elvatix.adunion.rewardvideo.impl;

import android.app.Activity;

import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.elvatix.adunion.rewardvideo.api.RewardVideoAdapter;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.CheckUtils;
import com.elvatix.library.util.ThreadUtils;

public class MintegralRewardVideoAd extends AbstractRewardVideoAd implements RewardVideoAdapter {
    /**
     * Created once and reused across every load and reload.
     */
    private MBRewardVideoHandler handler;

    @Override
    public void load(Activity activity, final AdPosition position, OnAuRewardVideoAdListener listener) {
        callback.setListener(listener);
        callback.setAdPosition(position);

        if (ClassUtils.isClassMissing("com.mbridge.msdk.out.MBRewardVideoHandler")) {
            callback.onVideoAdFailed(AdErrors.format("Reward Video", AdErrors.missingSdk("com.mbridge.msdk.out.MBRewardVideoHandler")));
            return;
        }

        // Only the first load creates the handler. A later load with another position keeps the
        // first ids but still replaces the listener and reloads.
        if (handler == null) {
            handler = new MBRewardVideoHandler(activity, position.placementId, position.positionId);
        }

        // Replacing the listener on each load means the closure's position, used for the reload
        // report, is always the latest one passed to load.
        handler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onLoadSuccess(MBridgeIds mBridgeIds) {

            }

            // Loaded is reported on video load success, while onLoadSuccess is ignored, so loaded
            // means the video itself is ready.
            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                callback.onVideoAdLoaded();
            }

            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String message) {
                callback.onVideoAdFailed(AdErrors.format("Reward Video", message));
            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                callback.onVideoAdShow();
            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                callback.onVideoAdClosed();
                // The reload is posted to the UI thread. The null check guards the posted task
                // even though the handler is never reset here.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (handler != null) {
                            handler.load();
                            AdEventTracker.reportRequest(position, "");
                        }
                    }
                });

            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String message) {
                callback.onVideoAdFailed(AdErrors.format("Reward Video", message));
            }

            @Override
            public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                callback.onVideoAdClicked();
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {
                // Completion sets the dispatcher's rewarded flag, so the close that follows is not
                // counted as not-complete.
                callback.onVideoAdComplete();
            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {

            }
        });
        handler.load();
    }

    @Override
    public void show(Activity activity, AdPosition position) {
        // Show repeats the SDK check, because calling the handler without the SDK classes would
        // fail.
        if (ClassUtils.isClassMissing("com.mbridge.msdk.out.MBRewardVideoHandler")) {
            callback.onVideoAdFailed(AdErrors.format("Reward Video", AdErrors.missingSdk("com.mbridge.msdk.out.MBRewardVideoHandler")));
            return;
        }

        // A non-null handler only means load ran. Whether content is ready is left to the SDK,
        // which reports problems through onShowFail.
        if (CheckUtils.isNotNull(handler)) {
            handler.show("1");
        } else {
            callback.onVideoAdFailed(AdErrors.format("Reward Video", "AD not ready now!"));
        }

    }

}
