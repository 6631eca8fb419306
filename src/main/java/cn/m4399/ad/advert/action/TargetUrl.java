/*
 * Holds a page target parsed from the action JSON: url, title, icon and description. It fills the
 * app-style action views with these and opens the url in TargetUrlActivity when the ad is acted
 * on. toBundle carries only the url.
 */
package cn.m4399.ad.advert.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdAction;
import cn.m4399.ad.advert.callback.AdActionCallback;
import cn.m4399.ad.api.MobileAds;

import com.android.volley.toolbox.NetworkImageView;

import org.json.JSONObject;

/**
 * A page as the target of an ad: opened in TargetUrlActivity.
 */
public class TargetUrl extends AdAction {
    /**
     * The extra key under which both onAction and toBundle put the url.
     */
    static final String KEY_TARGET_URL = "cn.m4399.ad.KEY_TARGET_URL";

    private final String mUrl;
    private final String mTitle;
    private final String mIcon;

    public TargetUrl(JSONObject data) {
        super(data.optInt("type"));
        mUrl = data.optString("url");
        mTitle = data.optString("title");
        mIcon = data.optString("icon");
        mShortDesc = data.optString("description");
    }

    @Override
    public MobileAds.Native.ActionType getActionType() {
        return MobileAds.Native.ActionType.Open;
    }

    @Override
    public void inflate(ViewGroup container) {
        // In the shared action bar the action layout is merged in first. Any other container must
        // already hold the icon, name, description and button views. Either way the views are
        // looked up in the container, since createLayout returns it.
        View target = container.getId() == R.id.m4399ad_id_ad_action_container_shared ?
                createLayout(container, R.layout.m4399ad_merge_app_action_area) : container;
        applyImageUrl((NetworkImageView) target.findViewById(R.id.m4399ad_id_iv_target_icon), mIcon,
                R.dimen.m4399ad_video_app_icon_radius_small);
        ((TextView) target.findViewById(R.id.m4399ad_id_tv_target_name)).setText(mTitle);
        // A page without a description hides that row.
        setConditionText((TextView) target.findViewById(R.id.m4399ad_id_tv_target_desc), getShortDesc());
        ((TextView) target.findViewById(R.id.m4399ad_id_btn_ad_action)).setText(getActionText());
    }

    @Override
    public void onAction(Context context, AdActionCallback callback) {
        Intent intent = new Intent(context, TargetUrlActivity.class).putExtra(KEY_TARGET_URL, mUrl);
        // Starting an activity from a non-Activity context without NEW_TASK throws, so the flag is
        // added only for those contexts.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TARGET_URL, mUrl);
        return bundle;
    }
}
