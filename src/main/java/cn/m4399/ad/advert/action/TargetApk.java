/*
 * Describes an app that is the ad's target. The constructor reads package, version, icon,
 * checksum, download URL and display text from JSON, with defaults for missing keys. Whether the
 * app is installed at that version code decides the action type, the button label and what
 * onAction does: launch the installed package, or pass toBundle's data to ApkInstaller to download
 * it. inflate fills only two known containers, the shared action area or the video-finished frame,
 * and leaves any other container alone.
 */
package cn.m4399.ad.advert.action;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdAction;
import cn.m4399.ad.advert.callback.AdActionCallback;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.support.PermissionChecker;
import cn.m4399.ad.support.Result;
import cn.m4399.ad.support.ResourcesHolder;
import cn.m4399.ad.support.serialize.SerializableJSONArray;

import com.android.volley.toolbox.NetworkImageView;

import org.json.JSONObject;

/**
 * 应用作为 ad 的跳转目标时的内容。
 */
public class TargetApk extends AdAction {
    /**
     * Serves both as the JSON key read in the constructor and as a key in toBundle's Bundle.
     */
    protected static final String KEY_BUNDLE_DOWNLOAD_URL = "downloadUrl";

    private final String mPkgName;
    private final int mVersionCode;
    private final String mAppIcon;
    private final String mApkMd5;
    protected final String mApkUrl;
    private final String mOrigin;
    private final String mAppName;
    private final long mSizeInByte;
    private final long mAmountDownload;
    private final SerializableJSONArray mLabels;
    private final SerializableJSONArray mScreenShots;
    private final ShakeAction mShakeAction;
    private final String mLongDesc;
    private final double mScore;

    public TargetApk(JSONObject data, int shakeDirection) {
        super(6);

        mPkgName = data.optString("pkg", "");
        mVersionCode = data.optInt("versionCode", 0);
        mAppIcon = data.optString("icon", "");
        mApkMd5 = data.optString("md5", "");
        mApkUrl = data.optString(KEY_BUNDLE_DOWNLOAD_URL, "");
        // A missing origin defaults to "ucenter".
        mOrigin = data.optString("origin", "ucenter");

        mAppName = data.optString("appName", "");
        // mShortDesc is inherited; it is filled here so that getShortDesc's call to super can
        // return it.
        mShortDesc = data.optString("description", "");
        // Without a fallback, optLong yields 0 for a missing size or download count.
        mSizeInByte = data.optLong("size");
        mAmountDownload = data.optLong("downloadTimes");
        mLabels = SerializableJSONArray.fromJSONObject(data, "tags");
        mScreenShots = SerializableJSONArray.fromJSONObject(data, "imgs");
        mLongDesc = data.optString("detail");
        // A missing score defaults to 8, which getAppScore turns into 4 stars.
        mScore = data.optDouble("score", 8);

        mShakeAction = new ShakeAction(shakeDirection);
    }

    @Override
    public MobileAds.Native.ActionType getActionType() {
        // Installation is checked anew on each call, so the type switches from Download to Play
        // once the app is installed.
        return isAppInstalled() ? MobileAds.Native.ActionType.Play : MobileAds.Native.ActionType.Download;
    }

    public long getAmountDownload() {
        return mAmountDownload;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getIconUrl() {
        return mAppIcon;
    }

    public SerializableJSONArray getLabels() {
        return mLabels;
    }

    public String getLongDesc() {
        return mLongDesc;
    }

    public SerializableJSONArray getScreenShots() {
        return mScreenShots;
    }

    @Override
    public String getShortDesc() {
        // Uses the short description first, then the long detail text. It returns null only when
        // both are empty.
        String desc = super.getShortDesc();
        if (!TextUtils.isEmpty(desc)) {
            return desc;
        } else if (!TextUtils.isEmpty(mLongDesc)) {
            return mLongDesc;
        }
        return null;
    }

    public long getSizeInByte() {
        return mSizeInByte;
    }

    @Override
    public void inflate(ViewGroup container) {
        int containerId = container.getId();
        // Container ids other than these two are ignored.
        if (containerId == R.id.m4399ad_id_ad_action_container_shared) {
            View target = createLayout(container, R.layout.m4399ad_merge_app_action_area);
            inflateAppLayout(target, getShortDesc(), R.dimen.m4399ad_video_app_icon_radius_small);

            TextView action = (TextView) target.findViewById(R.id.m4399ad_id_btn_ad_action);
            action.setText(buildActionText(R.string.m4399ad_action_download));

        } else if (containerId == R.id.m4399ad_id_video_finished_frame) {
            // Find inflate layout in parent group.
            View target = container.findViewById(R.id.m4399ad_id_video_finished_frame);
            // The long description is rendered as HTML, and the larger icon radius is used on the
            // end frame.
            inflateAppLayout(target, Html.fromHtml(getLongDesc()),
                    R.dimen.m4399ad_video_app_icon_radius_large);

            TextView action = (TextView) target.findViewById(R.id.m4399ad_id_btn_ad_action);
            action.setText(buildActionText(R.string.m4399ad_action_download_immediately));
            // The shake behaviour is bound only to the end-frame button, not to the shared action
            // area.
            mShakeAction.bindView(action);

            // Video end only.
            RatingBar score = (RatingBar) target.findViewById(R.id.m4399ad_id_rating_target_score);
            score.setRating(getAppScore());
        }
    }

    @Override
    public void onAction(Context context, AdActionCallback callback) {
        if (isAppInstalled()) {
            // A failed launch only shows its message as a toast; the callback is used only on the
            // download path.
            Result<Void> result = new PackageLauncher().launch(context, mPkgName);
            if (!result.isSuccess()) { // Error hint
                Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else { // Install by downloader.
            new ApkInstaller().start(context, toBundle(), callback);
        }
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("packageName", mPkgName);
        bundle.putString("appName", mAppName);
        bundle.putString("iconPath", mAppIcon);
        bundle.putString("fileMD5", mApkMd5);
        bundle.putString(KEY_BUNDLE_DOWNLOAD_URL, mApkUrl);
        bundle.putString("origin", mOrigin);
        // The same URL and package are stored again under a second pair of keys, so readers using
        // either naming scheme find them.
        bundle.putString("KEY_BUNDLE_NORMAL_URL", mApkUrl);
        bundle.putString("KEY_BUNDLE_PACKAGE_NAME", mPkgName);
        return bundle;
    }

    @Override
    public String toString() {
        return "TargetApk{" +
                "mPkgName='" + mPkgName + '\'' +
                ", mVersionCode=" + mVersionCode +
                ", mAppIcon='" + mAppIcon + '\'' +
                ", mApkMd5='" + mApkMd5 + '\'' +
                ", mApkUrl='" + mApkUrl + '\'' +
                ", mAppName='" + mAppName + '\'' +
                ", mSizeInByte=" + mSizeInByte +
                ", mAmountDownload=" + mAmountDownload +
                ", mLabels=" + mLabels +
                ", mScreenShots=" + mScreenShots +
                ", mLongDesc='" + mLongDesc + '\'' +
                ", mScore='" + mScore + '\'' +
                '}';
    }

    //////////////////////////////////////////////////////////////////////
    //                              Private helper                      //
    //////////////////////////////////////////////////////////////////////
    private String buildActionText(int actionTextId) {
        // A non-empty inherited mActionText always wins. Otherwise the label is "play" when the
        // app is installed, else the string passed in.
        if (!TextUtils.isEmpty(mActionText)) {
            return mActionText;
        }
        return isAppInstalled() ?
                ResourcesHolder.getString(R.string.m4399ad_action_play) :
                ResourcesHolder.getString(actionTextId);
    }

    private float getAppScore() {
        // Rounds the score, then halves it with a shift that drops the remainder: 7.6 rounds to 8
        // and gives 4, and 9 also gives 4 rather than 4.5.
        long score = Math.round(mScore);
        return score >> 1;
    }

    private void inflateAppLayout(View target, CharSequence desc, int iconRadius) {
        // Both layouts share the icon, name and description views; only the icon radius and
        // description text differ.
        NetworkImageView icon = (NetworkImageView) target.findViewById(R.id.m4399ad_id_iv_target_icon);
        applyImageUrl(icon, mAppIcon, iconRadius);
        TextView name = (TextView) target.findViewById(R.id.m4399ad_id_tv_target_name);
        name.setText(mAppName);
        TextView descView = (TextView) target.findViewById(R.id.m4399ad_id_tv_target_desc);
        setConditionText(descView, desc);
    }

    private boolean isAppInstalled() {
        // Passes both the package name and the version code to the check.
        return PermissionChecker.isAppInstalled(mPkgName, mVersionCode);
    }
}
