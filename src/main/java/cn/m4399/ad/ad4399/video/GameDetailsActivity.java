/*
 * Shows a details page for the app advertised by the current video material, which it reads from
 * the ad engine's display state. The window is translucent. onCreate runs an enter transition, and
 * only when that animation ends are the close and action buttons wired and the ad info filled in.
 * The info includes icon, texts, labels and up to five screenshot thumbnails. Tapping a thumbnail
 * creates the full-screen ViewPager gallery on first use and opens it at that index. Back first
 * closes an open gallery, and otherwise hides the content and runs the exit transition.
 */
package cn.m4399.ad.ad4399.video;

import android.animation.Animator;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdEngine;
import cn.m4399.ad.advert.action.TargetApk;
import cn.m4399.ad.support.AppContextHolder;
import cn.m4399.ad.support.InflaterHolder;
import cn.m4399.ad.support.PermissionChecker;
import cn.m4399.ad.support.ResourcesHolder;
import cn.m4399.ad.support.serialize.SerializableJSONArray;
import cn.m4399.ad.support.transition.ActivityTransition;
import cn.m4399.ad.support.transition.SimpleAnimatorListener;

import com.android.volley.toolbox.NetworkImageView;

import org.json.JSONArray;

/**
 * The activity to display more, detail info about the target
 */
public class GameDetailsActivity extends FragmentActivity {

    /**
     * Stays null until the first thumbnail tap, when showScreenshot creates it and attaches the
     * adapter and page listener once. displayScreenshot and hideScreenshot both use it.
     */
    private ViewPager screenshotGallery;
    /**
     * Set in bindAdInfo. The pager adapter, updateIndicator and createScreenshotParams all read
     * it, so they only work after bindAdInfo has run.
     */
    private SerializableJSONArray screenshots;
    /**
     * Cast from the engine's display-state material, so that material must be a VideoMaterial4399
     * or onCreate throws ClassCastException.
     */
    private VideoMaterial4399 videoMaterial;

    @Override
    public void onBackPressed() {
        // Visibility of the gallery container is the only flag for "gallery open", so back
        // dismisses the overlay instead of leaving the page.
        if (isScreenshotShowing()) {
            hideScreenshot();
        } else {
            // The content and close button are made invisible before the 150 exit transition
            // starts.
            findViewById(R.id.m4399ad_id_ll_detail_content).setVisibility(View.INVISIBLE);
            findViewById(R.id.m4399ad_id_close_page_or_dialog).setVisibility(View.INVISIBLE);
            ActivityTransition.exit(GameDetailsActivity.this, 150);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.m4399ad_activity_target_details);

        // Read before the enter transition starts, so the listener set up below can use it once
        // the animation ends.
        videoMaterial = (VideoMaterial4399) AdEngine.getInstance().getDisplayState().material;

        // Click listeners and ad info are bound only in onAnimationEnd. Until then the close and
        // action buttons have no listeners, and the action button stays in its layout state.
        ActivityTransition.enter(this, 200, new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bindCloseAndAction();
                bindAdInfo();
            }
        });
    }

    private boolean isScreenshotShowing() {
        // The full-screen gallery counts as showing exactly when its container is VISIBLE.
        return findViewById(R.id.m4399ad_id_fl_target_screenshot_container)
                .getVisibility() == View.VISIBLE;
    }

    private void displayScreenshot(int index) {
        findViewById(R.id.m4399ad_id_fl_target_screenshot_container)
                .setVisibility(View.VISIBLE);
        // Passing false jumps straight to the page without a smooth scroll, and the pager then
        // fades in.
        screenshotGallery.setCurrentItem(index, false);
        screenshotGallery.startAnimation(
                AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.m4399ad_anim_fade_in));

        // ViewPager fires no page-selected callback when it already shows this index, so the
        // indicator is set explicitly here.
        updateIndicator(index);
    }

    private void bindAdInfo() {
        // Cast to TargetApk, so this page only works for materials whose ad action is that type.
        final TargetApk adAction = (TargetApk) videoMaterial.getAdAction();
        screenshots = adAction.getScreenShots();

        // Fill target apk info
        NetworkImageView targetIcon = (NetworkImageView) findViewById(
                R.id.m4399ad_id_iv_target_icon);
        // The name, description, size and download-count fields are filled next. Size is bytes
        // divided by 1024*1024 as a float, so 5242880 bytes gives 5.0 in the format string. The
        // description set here as plain text is replaced further down by its HTML rendering.
        targetIcon.setImageUrl(adAction.getIconUrl(), AppContextHolder.getImageLoader());
        ((TextView) findViewById(R.id.m4399ad_id_tv_target_name))
                .setText(adAction.getAppName());
        ((TextView) findViewById(R.id.m4399ad_id_tv_target_desc))
                .setText(adAction.getLongDesc());
        ((TextView) findViewById(R.id.m4399ad_id_tv_target_apk_size))
                .setText(getString(R.string.m4399ad_fmt_target_apk_size,
                        adAction.getSizeInByte() / (float) (1024 * 1024)));
        ((TextView) findViewById(R.id.m4399ad_id_tv_target_download_amount))
                .setText(formatDownloadAmount(adAction.getAmountDownload()));

        JSONArray labels = adAction.getLabels();
        LinearLayout labelsContainer = (LinearLayout) findViewById(
                R.id.m4399ad_id_ll_target_labels_container);
        // Each label gets its own inflated TextView with the same right margin, including the last
        // one.
        for (int j = 0; j < labels.length(); j++) {
            // optString turns non-string entries into text.
            String label = labels.optString(j);

            TextView labelView = (TextView) inflateView(R.layout.m4399ad_tv_target_label);
            labelView.setText(label);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = getDimenPixelSize(
                    R.dimen.m4399ad_iv_target_label_margin);
            labelsContainer.addView(labelView, params);
        }

        // Display screenshots
        LinearLayout screenshotContainer = (LinearLayout) findViewById(
                R.id.m4399ad_id_ll_target_screenshot_container);
        // With no screenshots the whole thumbnail strip is removed from layout, and no thumbnail
        // can open the gallery.
        if (screenshots.length() == 0) {
            screenshotContainer.setVisibility(View.GONE);
        } else {
            // At most 5 thumbnails are shown. The gallery adapter counts the full array, so with 8
            // screenshots there are 5 thumbnails but 8 pages, and the indicator reads "of 8".
            for (int i = 0; i < screenshots.length()/* Max screenshots to display is 5 */
                    && i < 5; i++) {
                // Final copy of the loop index, so each click listener opens its own page.
                final int index = i;
                String url = screenshots.optString(index);
                NetworkImageView iv = (NetworkImageView) inflateView(
                        R.layout.m4399ad_iv_target_screenshot_thumbnail);
                iv.setImageUrl(url, AppContextHolder.getImageLoader());
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showScreenshot(index);
                    }
                });
                // Margins come from createScreenshotParams, which compares against the last index
                // of the full array, not the last thumbnail shown.
                screenshotContainer.addView(iv, createScreenshotParams(index));
            }
        }

        // App desc
        ((TextView) findViewById(R.id.m4399ad_id_tv_target_desc_title))
                .setText(R.string.m4399ad_target_desc_title);
        ((TextView) findViewById(R.id.m4399ad_id_tv_target_desc))
                .setText(Html.fromHtml(adAction.getLongDesc()));

        // The action button is revealed only after all ad info has been bound.
        findViewById(R.id.m4399ad_id_btn_ad_action).setVisibility(View.VISIBLE);
    }

    private void hideScreenshot() {
        // The container goes GONE at once, which makes isScreenshotShowing false, and the pager
        // then gets a fade-out animation.
        findViewById(R.id.m4399ad_id_fl_target_screenshot_container)
                .setVisibility(View.GONE);
        screenshotGallery.startAnimation(
                AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.m4399ad_anim_fade_out));
    }

    private void bindCloseAndAction() {
        // Close routes through onBackPressed, so it also closes an open gallery first instead of
        // leaving the page.
        findViewById(R.id.m4399ad_id_close_page_or_dialog)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        ((Button) findViewById(R.id.m4399ad_id_btn_ad_action)).setText(
                videoMaterial.getAdAction().getActionText());
        // The action itself is handed to the material, with this activity as the context.
        findViewById(R.id.m4399ad_id_btn_ad_action).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoMaterial.onAdAction(GameDetailsActivity.this);
                    }
                });
    }

    private void showScreenshot(int index) {
        // The gallery is looked up and configured only on the first tap, so the adapter and
        // listener are attached once.
        if (screenshotGallery == null) {
            screenshotGallery = (ViewPager) findViewById(
                    R.id.m4399ad_id_target_screenshot_gallery);
            screenshotGallery.setAdapter(new ScreenshotPagerAdapter());
            screenshotGallery.addOnPageChangeListener(new PageChangeListener());
        }
        displayScreenshot(index);
    }

    /**
     * The shown position is 1-based. Index 0 of 8 screenshots passes 1 and 8 to the format string.
     */
    private void updateIndicator(int index) {
        ((TextView) findViewById(R.id.m4399ad_id_target_screenshot_indicator)).setText(
                getString(R.string.m4399ad_fmt_target_gallery_indicator,
                        index + 1, screenshots.length()));
    }

    private int getDimenPixelSize(int id) {
        return ResourcesHolder.getResources().getDimensionPixelSize(id);
    }

    /**
     * Thumbnail width and height come from orientation-specific dimensions, landscape or portrait.
     */
    private LinearLayout.LayoutParams createScreenshotParams(int index) {
        int w;
        int h;
        if (PermissionChecker.isLandscape(this)) {
            w = getDimenPixelSize(R.dimen.m4399ad_iv_target_screenshot_w_landscape);
            h = getDimenPixelSize(R.dimen.m4399ad_iv_target_screenshot_h_landscape);
        } else {
            w = getDimenPixelSize(R.dimen.m4399ad_iv_target_screenshot_w_portrait);
            h = getDimenPixelSize(R.dimen.m4399ad_iv_target_screenshot_h_portrait);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        // Every item except the last of the array gets a right margin. With 3 screenshots, indices
        // 0 and 1 get it and index 2 does not.
        if (index != screenshots.length() - 1) {
            params.rightMargin = getDimenPixelSize(R.dimen.m4399ad_iv_target_screenshot_margin);
        }

        return params;
    }

    private View inflateView(int resId) {
        // Inflated with no parent, so the caller must supply layout params when adding the view.
        return InflaterHolder.getInflater().inflate(resId, null, false);
    }

    private String formatDownloadAmount(long x) {
        // Counts below 10000 are shown as they are. Larger ones are passed in units of ten
        // thousand as a double, so 25000 gives 2.5 to the 10k format.
        if (x < 10000) {
            return getString(R.string.m4399ad_fmt_target_download_amount_1, x);
        }

        return getString(R.string.m4399ad_fmt_target_download_amount_10k,
                x / 10000.0);
    }

    /**
     * Only page selection matters here; it keeps the indicator in step with swipes.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            updateIndicator(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Pages are built on demand for every entry in screenshots, not only the thumbnails shown.
     */
    private class ScreenshotPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return screenshots.length();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            NetworkImageView iv = (NetworkImageView) inflateView(
                    R.layout.m4399ad_iv_target_screenshot_overall);
            // Each page loads the full image, and tapping it closes the gallery.
            iv.setImageUrl(screenshots.optString(position), AppContextHolder.getImageLoader());
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideScreenshot();
                }
            });
            container.addView(iv);

            return iv;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the view itself.
            return view == object;
        }
    }
}
