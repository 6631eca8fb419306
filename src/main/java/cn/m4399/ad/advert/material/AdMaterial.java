/*
 * Builds an ad's event tracker and action from its server JSON; events go to the tracker, and a
 * tap runs the action.
 */
package cn.m4399.ad.advert.material;

import android.app.Activity;
import android.os.Bundle;

import cn.m4399.ad.ad4399.material.EventTracker;
import cn.m4399.ad.advert.AdAction;

import org.json.JSONObject;

/**
 * An ad as delivered by the server: its action and the tracker of its events.
 */
public abstract class AdMaterial {
    protected EventTracker mAdTracker;
    private final AdAction mAdAction;

    protected AdMaterial(JSONObject json) {
        mAdTracker = new EventTracker(json.optJSONObject("tracker"));
        // A missing "shake" value reads as 0.
        mAdAction = AdAction.create(json.optJSONObject("action"), json.optInt("shake"));
    }

    public AdAction getAdAction() {
        return mAdAction;
    }

    public void onAdEvent(int event) {
        // Events with no params still get an empty Bundle.
        onAdEvent(event, new Bundle());
    }

    public void onAdEvent(int event, Bundle params) {
        mAdTracker.track(event, params);
    }

    public void onAdAction(Activity activity) {
        // Without an action, a tap does nothing.
        if (mAdAction != null) {
            mAdAction.onAction(activity, null);
        }
    }
}
