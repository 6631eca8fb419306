/*
 * Renders a roll ad scaled by a factor fixed at construction. The image's content width and height
 * are multiplied by the factor. The close stub's top and right margins come from the scaled
 * content height. The manual close button is the dimension-resource size times the factor clamped
 * to 0.7–1.0. The outer frame keeps the unscaled measured size, centred. An auto-closable mode
 * inflates the delayed close text and leaves its size untouched.
 */
package cn.m4399.ad.ad4399.roll;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.m4399.ad.R;
import cn.m4399.ad.ad4399.material.ImageMaterial;
import cn.m4399.ad.advert.ContentRenderer;
import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.advert.measure.AdAspectRatio;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.support.InflaterHolder;
import cn.m4399.ad.support.Logger;
import cn.m4399.ad.support.ResourcesHolder;
import cn.m4399.ad.support.component.AdRoundedImageView;

public class RollContentRenderer extends ContentRenderer {
    /**
     * Multiplies the image size and close styling; nothing here checks its range.
     */
    private final double factor;

    public RollContentRenderer(double factor) {
        this.factor = factor;
    }

    @Override // cn.m4399.ad.advert.ContentRenderer
    public View render(View.OnClickListener clickListener, AdMaterial adMaterial, AdAspectRatio adAspectRatio, AdCloseMode closeMode) {
        ImageMaterial rollMaterial = (ImageMaterial) adMaterial;
        AdAspectRatio.Measure measure = adAspectRatio.measure(rollMaterial);
        View rollContent = inflateRollLayout();
        Logger.debug("Roll ad measure: %s, %s", measure, this.factor);
        AdRoundedImageView rollImageView = (AdRoundedImageView) rollContent.findViewById(R.id.m4399ad_id_view_ad_content);
        ViewGroup.LayoutParams contentParams = rollImageView.getLayoutParams();
        // Each product is truncated; contentWidth 333 with factor 0.5 gives 166.5, stored as 166.
        contentParams.width = (int) (measure.contentWidth * this.factor);
        contentParams.height = (int) (measure.contentHeight * this.factor);
        rollImageView.setRoundedBitmap(rollMaterial.getImage(), R.dimen.m4399ad_roll_image_corner_radius);
        rollImageView.setOnClickListener(clickListener);
        ViewStub closeViewStub = (ViewStub) rollContent.findViewById(R.id.m4399ad_id_close_view_stub);
        // Styling must come before inflate, since the layout resource and parameters are fixed
        // once the stub is replaced.
        styleCloseStub(closeViewStub, measure, closeMode);
        closeViewStub.inflate();
        rollContent.findViewById(R.id.m4399ad_id_view_close_ad).setOnClickListener(clickListener);
        // The frame is not scaled, so a factor below 1 leaves empty space around the centred
        // image.
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(measure.width, measure.height);
        flParams.gravity = 17;
        rollContent.setLayoutParams(flParams);
        return rollContent;
    }

    private void styleCloseStub(ViewStub stub, AdAspectRatio.Measure measure, AdCloseMode closeMode) {
        // This cast needs the stub's parent layout to give margin-capable parameters.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) stub.getLayoutParams();
        // Margin is one eighteenth of the scaled height; contentHeight 360 at factor 0.5 gives 180
        // / 18 = 10 px on top and right.
        lp.rightMargin = (int) ((measure.contentHeight * this.factor) / 18.0d);
        lp.topMargin = lp.rightMargin;
        // The auto-close text keeps its XML size and gets only the margins.
        if (closeMode.isAutoClosable()) {
            stub.setLayoutResource(R.layout.m4399ad_tv_delay_auto_close);
            return;
        }
        stub.setLayoutResource(R.layout.m4399ad_img_btn_manual_close);
        // The close button follows the scale factor, kept between 0.7 and 1.0
        double close_factor = this.factor;
        // For example, factor 0.5 raises to 0.7 and 1.4 lowers to 1.0.
        if (close_factor < 0.7d) {
            close_factor = 0.7d;
        } else if (close_factor > 1.0d) {
            close_factor = 1.0d;
        }
        // Truncated product; a 60 px dimension at close factor 0.7 gives 42 px, and height copies
        // it to make a square.
        lp.width = (int) (ResourcesHolder.getResources().getDimensionPixelSize(R.dimen.m4399ad_imgBtn_close_size) * close_factor);
        lp.height = lp.width;
    }

    private RelativeLayout inflateRollLayout() {
        // No parent is passed, so render's frame parameters are the root's only ones.
        return (RelativeLayout) InflaterHolder.getInflater().inflate(R.layout.m4399ad_roll_content, null);
    }
}
