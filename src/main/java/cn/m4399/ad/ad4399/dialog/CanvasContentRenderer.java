/*
 * Renders a canvas ad from an image material, sized like the banner renderer: inner image at the
 * measured content size, root centred at the outer size. The close mode decides which layout a
 * ViewStub inflates. An auto-closable mode gets the delayed auto-close text, any other mode the
 * manual close button at wrap-content size. Only after inflation is the close control looked up
 * and given the shared click listener.
 */
package cn.m4399.ad.ad4399.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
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

public class CanvasContentRenderer extends ContentRenderer {
    @Override // cn.m4399.ad.advert.ContentRenderer
    public View render(View.OnClickListener clickListener, AdMaterial adMaterial, AdAspectRatio adAspectRatio, AdCloseMode closeMode) {
        // Non-image materials throw ClassCastException.
        ImageMaterial material = (ImageMaterial) adMaterial;
        AdAspectRatio.Measure measure = adAspectRatio.measure(material);
        View canvasContent = inflateCanvasLayout();
        ImageView contentImgView = (ImageView) canvasContent.findViewById(R.id.m4399ad_id_view_ad_content);
        ViewGroup.LayoutParams contentParams = contentImgView.getLayoutParams();
        contentParams.width = measure.contentWidth;
        contentParams.height = measure.contentHeight;
        contentImgView.setImageBitmap(material.getImage());
        contentImgView.setOnClickListener(clickListener);
        ViewStub closeViewStub = (ViewStub) canvasContent.findViewById(R.id.m4399ad_id_close_view_stub);
        // The stub's layout must be chosen before inflate, and a ViewStub can be inflated only
        // once.
        if (closeMode.isAutoClosable()) {
            closeViewStub.setLayoutResource(R.layout.m4399ad_tv_delay_auto_close);
        } else {
            closeViewStub.setLayoutResource(R.layout.m4399ad_img_btn_manual_close);
            // -2 is WRAP_CONTENT. Only the manual branch overrides the stub's XML size; the
            // auto-close text keeps it.
            closeViewStub.getLayoutParams().width = -2;
            closeViewStub.getLayoutParams().height = -2;
        }
        closeViewStub.inflate();
        // This lookup must follow inflate because the close view exists only afterwards. Both
        // close layouts need this id, or findViewById returns null and this line throws.
        canvasContent.findViewById(R.id.m4399ad_id_view_close_ad).setOnClickListener(clickListener);
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(measure.width, measure.height);
        // 17 centres the content both ways.
        flParams.gravity = 17;
        canvasContent.setLayoutParams(flParams);
        return canvasContent;
    }

    private RelativeLayout inflateCanvasLayout() {
        // No parent is passed, so the frame parameters set in render are the only ones the root
        // carries.
        return (RelativeLayout) InflaterHolder.getInflater().inflate(R.layout.m4399ad_canvas_content, null);
    }
}
