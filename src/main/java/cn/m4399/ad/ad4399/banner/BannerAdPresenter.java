/*
 * Presents a banner ad inside a given container. bind renders the content at the container's
 * width, or at the screen width when the container is missing or not yet laid out (width 0).
 * Attach and detach add the banner view to that container and remove it.
 */
package cn.m4399.ad.ad4399.banner;

import android.view.ViewGroup;

import cn.m4399.ad.advert.AdPresenter;
import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.advert.measure.AdAspectRatio;
import cn.m4399.ad.support.ResourcesHolder;

/**
 * Puts the banner, as wide as its container (or the screen), into the container.
 */
class BannerAdPresenter extends AdPresenter {
    private final BannerAdView view;
    private final ViewGroup container;

    BannerAdPresenter(BannerAdView view, ViewGroup container, BannerAdView.Prototype prototype,
                      AdMaterial material) {
        super(prototype, material);
        this.view = view;
        this.container = container;
    }

    @Override
    public void bind(AdMaterial material) {
        int width = container != null && container.getWidth() > 0 ? container.getWidth() :
                ResourcesHolder.getResources().getDisplayMetrics().widthPixels;
        // Old content is cleared first, so a second bind replaces the rendered view instead of
        // stacking it.
        view.removeAllViews();
        view.addView(new BannerContentRenderer().render(this, material, new AdAspectRatio(width),
                archetype.getAdCloseMode()));
    }

    @Override
    protected void attachView() {
        // Adding a view that already has a parent throws, so repeated shows add it only once.
        if (container.indexOfChild(view) == -1) {
            container.addView(view);
        }
    }

    @Override
    protected void detachView() {
        container.removeView(view);
    }
}
