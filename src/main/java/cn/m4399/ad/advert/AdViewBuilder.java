package cn.m4399.ad.advert;

import android.view.View;

import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.advert.sizing.SizeAdaptor;
import cn.m4399.ad.api.AdCloseMode;

/**
 * Builds the view of a video ad sized by a size adaptor.
 */
public abstract class AdViewBuilder {

    /**
     * Like AdInflater, but a size adaptor takes the place of the layout.
     */
    public abstract View createView(View.OnClickListener clickHandler, AdMaterial material,
                                    SizeAdaptor sizeAdaptor, AdCloseMode closeMode);
}
