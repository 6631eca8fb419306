/*
 * Builds a banner ad's view tree from an image material. It measures the material through the
 * aspect ratio, sizes the image to the measured content size, shows the bitmap and sends image and
 * close clicks to one listener. The root gets centred frame parameters at the outer measured size.
 * The close mode is never read here.
 */
package cn.m4399.ad.ad4399.banner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.m4399.ad.R;
import cn.m4399.ad.ad4399.material.ImageMaterial;
import cn.m4399.ad.advert.ContentRenderer;
import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.advert.measure.AdAspectRatio;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.support.InflaterHolder;

public class BannerContentRenderer extends ContentRenderer {
    @Override // cn.m4399.ad.advert.ContentRenderer
    public View render(View.OnClickListener clickListener, AdMaterial adMaterial, AdAspectRatio adAspectRatio, AdCloseMode closeMode) {
        // Any material that is not an ImageMaterial throws ClassCastException here.
        ImageMaterial material = (ImageMaterial) adMaterial;
        AdAspectRatio.Measure measure = adAspectRatio.measure(material);
        RelativeLayout bannerContent = inflateBannerLayout();
        ImageView bannerImgView = (ImageView) bannerContent.findViewById(R.id.m4399ad_id_view_ad_content);
        // The inflated image keeps its XML parameters and only width and height are overwritten,
        // using the inner content size rather than the outer size.
        ViewGroup.LayoutParams layoutParams = bannerImgView.getLayoutParams();
        layoutParams.width = measure.contentWidth;
        layoutParams.height = measure.contentHeight;
        bannerImgView.setImageBitmap(material.getImage());
        bannerImgView.setOnClickListener(clickListener);
        // Image and close button share a listener, which receives the clicked view in onClick and
        // can tell them apart from it.
        bannerContent.findViewById(R.id.m4399ad_id_view_close_ad).setOnClickListener(clickListener);
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(measure.width, measure.height);
        // 17 is Gravity.CENTER, horizontal plus vertical.
        flParams.gravity = 17;
        bannerContent.setLayoutParams(flParams);
        return bannerContent;
    }

    private RelativeLayout inflateBannerLayout() {
        // With a null parent the root's XML layout parameters are dropped, so render must set them
        // itself.
        return (RelativeLayout) InflaterHolder.getInflater().inflate(R.layout.m4399ad_banner_content, null);
    }
}
