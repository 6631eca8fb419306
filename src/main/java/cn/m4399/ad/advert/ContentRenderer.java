/*
 * Turns an image material into its view at a width-based aspect ratio, with the given close mode,
 * wiring its clicks to the given listener.
 */
package cn.m4399.ad.advert;

import android.view.View;

import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.advert.measure.AdAspectRatio;
import cn.m4399.ad.api.AdCloseMode;

/**
 * Builds the view of an image ad.
 */
public abstract class ContentRenderer {

    public abstract View render(View.OnClickListener clickListener, AdMaterial adMaterial,
                                AdAspectRatio adAspectRatio, AdCloseMode closeMode);
}
