package cn.m4399.ad.advert;

import android.view.View;

import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.api.AdCloseMode;

/**
 * Builds the view of a video ad laid out by a layout.
 */
public abstract class AdInflater {

    /**
     * Returns the root view; the layout sizes the video view inside it.
     */
    public abstract View inflate(View.OnClickListener clickListener, AdMaterial material,
                                 AdLayouts.Layout layout, AdCloseMode closeMode);
}
