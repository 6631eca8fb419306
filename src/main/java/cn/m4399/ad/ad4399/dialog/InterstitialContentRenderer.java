/*
 * Renders an interstitial ad from an image material. It follows the canvas flow, but draws the
 * bitmap in a rounded image view whose corner radius comes from a dimension resource. Image and
 * root are sized from the aspect-ratio measure, inner content and outer frame respectively. A
 * ViewStub inflates either the delayed auto-close text or the manual close button, according to
 * the close mode. The inflated close view and the image share one click listener.
 */
package cn.m4399.ad.ad4399.dialog;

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
import cn.m4399.ad.support.component.AdRoundedImageView;

public class InterstitialContentRenderer extends ContentRenderer {
    @Override // cn.m4399.ad.advert.ContentRenderer
    public View render(View.OnClickListener clickListener, AdMaterial adMaterial, AdAspectRatio adAspectRatio, AdCloseMode closeMode) {
        // Any material that is not an ImageMaterial fails this cast.
        ImageMaterial material = (ImageMaterial) adMaterial;
        AdAspectRatio.Measure measure = adAspectRatio.measure(material);
        View interstitialContent = inflateInterstitialLayout();
        // The layout must declare an AdRoundedImageView under this id, or the cast throws.
        AdRoundedImageView contentImgView = (AdRoundedImageView) interstitialContent.findViewById(R.id.m4399ad_id_view_ad_content);
        ViewGroup.LayoutParams contentParams = contentImgView.getLayoutParams();
        contentParams.width = measure.contentWidth;
        contentParams.height = measure.contentHeight;
        // The radius goes in as a resource id, not a pixel value.
        contentImgView.setRoundedBitmap(material.getImage(), R.dimen.m4399ad_interstitial_image_corner_radius);
        contentImgView.setOnClickListener(clickListener);
        ViewStub closeViewStub = (ViewStub) interstitialContent.findViewById(R.id.m4399ad_id_close_view_stub);
        // The layout resource is set before inflate, which a ViewStub allows only once.
        if (closeMode.isAutoClosable()) {
            closeViewStub.setLayoutResource(R.layout.m4399ad_tv_delay_auto_close);
        } else {
            closeViewStub.setLayoutResource(R.layout.m4399ad_img_btn_manual_close);
            // -2 means WRAP_CONTENT, so the manual button takes its own size. The auto-close
            // branch keeps the stub's XML size.
            closeViewStub.getLayoutParams().width = -2;
            closeViewStub.getLayoutParams().height = -2;
        }
        closeViewStub.inflate();
        // The close id is searched only after inflation, and both close layouts must define it or
        // this call hits null.
        interstitialContent.findViewById(R.id.m4399ad_id_view_close_ad).setOnClickListener(clickListener);
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(measure.width, measure.height);
        // 17 is Gravity.CENTER.
        flParams.gravity = 17;
        interstitialContent.setLayoutParams(flParams);
        return interstitialContent;
    }

    private RelativeLayout inflateInterstitialLayout() {
        // Inflated without a parent, so render supplies the root's frame parameters.
        return (RelativeLayout) InflaterHolder.getInflater().inflate(R.layout.m4399ad_interstitial_content, null);
    }
}
