/*
 * Holds an ad's click target, parsed from the material's "action" JSON. create picks the app
 * target for type 6 and the page target for any other type. Subclasses fill their own views
 * through inflate, run the target through onAction and export it through toBundle. The base class
 * gives them the button text, a rounded network image and text rows that hide when empty.
 */
package cn.m4399.ad.advert;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.action.TargetApk;
import cn.m4399.ad.advert.action.TargetUrl;
import cn.m4399.ad.advert.callback.AdActionCallback;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.support.AppContextHolder;
import cn.m4399.ad.support.InflaterHolder;
import cn.m4399.ad.support.ResourcesHolder;

import com.android.volley.toolbox.NetworkImageView;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * What a click on an ad does (type 6: an app to launch or download; others: a page to open), and
 * the views that show it.
 */
public abstract class AdAction implements Serializable {
    private final int mType;
    protected String mShortDesc;
    protected String mActionText;

    protected AdAction(int type) {
        mType = type;
    }

    /**
     * The action of a material's "action" object, with the text of its button ("actionText").
     */
    public static AdAction create(JSONObject data, int shakeDirection) {
        if (data == null) {
            return null;
        }
        // A missing or non-numeric "type" reads as 0 and gives a page target; the shake direction
        // is passed only to app targets.
        AdAction action = data.optInt("type") == 6 ? new TargetApk(data, shakeDirection) : new TargetUrl(data);
        action.mActionText = data.optString("actionText");
        return action;
    }

    public abstract MobileAds.Native.ActionType getActionType();

    public String getShortDesc() {
        return mShortDesc;
    }

    public String getActionText() {
        // A non-empty "actionText" from the material wins. Otherwise the text follows the action
        // type, and any type other than Play and Download gets the Open text.
        if (!TextUtils.isEmpty(mActionText)) {
            return mActionText;
        }
        switch (getActionType()) {
            case Play:
                return ResourcesHolder.getString(R.string.m4399ad_action_play);
            case Download:
                return ResourcesHolder.getString(R.string.m4399ad_action_download);
            default:
                return ResourcesHolder.getString(R.string.m4399ad_action_open);
        }
    }

    public boolean isApkType() {
        return mType == 6;
    }

    public abstract void inflate(ViewGroup container);

    public abstract void onAction(Context context, AdActionCallback callback);

    public abstract Bundle toBundle();

    protected View createLayout(ViewGroup container, int layoutRes) {
        // Attaching to the container makes inflate return the container itself, so callers look up
        // the new views inside it.
        return InflaterHolder.getInflater().inflate(layoutRes, container, true);
    }

    protected void applyImageUrl(NetworkImageView view, String url, int radiusDimenRes) {
        // Outline clipping exists only from Lollipop; below it the image keeps square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final float radius = ResourcesHolder.getResources().getDimension(radiusDimenRes);
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View v, Outline outline) {
                    // The outline is built from the view's current size each time it is asked for,
                    // so it follows later size changes.
                    outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
                }
            });
            view.setClipToOutline(true);
        }
        view.setImageUrl(url, AppContextHolder.getImageLoader());
    }

    /**
     * Shows the text, or hides the view when there is none.
     */
    protected void setConditionText(TextView view, CharSequence text) {
        // Empty and null text both hide the view with GONE, so the row takes no space.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }
}
