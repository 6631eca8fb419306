/*
 * Presents a roll ad in the container given by attach. Each show re-renders the content at the
 * container's width (the screen's when that is 0), scaled by the factor, then makes the view
 * visible. dismiss hides the view and removes it from the container; hide only makes it invisible.
 */
package cn.m4399.ad.ad4399.roll;

import android.view.View;
import android.view.ViewGroup;

import cn.m4399.ad.advert.AdPresenter;
import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.advert.measure.AdAspectRatio;
import cn.m4399.ad.support.ResourcesHolder;

/**
 * Renders the roll ad at its scale when shown, and shows, hides or removes it in its container.
 */
class RollAdPresenter extends AdPresenter {
    private final RollAdView view;
    /**
     * Stays at 1.0 until attach sets another scale for the renderer.
     */
    private double factor = 1.0;
    private ViewGroup container;

    RollAdPresenter(RollAdView view, RollAdView.Prototype prototype, AdMaterial material) {
        super(prototype, material);
        this.view = view;
    }

    /**
     * Must run before show: attachView calls bind, and bind reads the container's width.
     */
    void attach(double factor, ViewGroup container) {
        this.factor = factor;
        this.container = container;
    }

    @Override
    public void bind(AdMaterial material) {
        int width = container.getWidth() > 0 ? container.getWidth() :
                ResourcesHolder.getResources().getDisplayMetrics().widthPixels;
        view.removeAllViews();
        view.addView(new RollContentRenderer(factor).render(this, material, new AdAspectRatio(width),
                archetype.getAdCloseMode()));
    }

    @Override
    protected void attachView() {
        bind(material);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void detachView() {
        view.setVisibility(View.INVISIBLE);
        if (container != null) {
            container.removeView(view);
        }
    }

    void hide() {
        view.setVisibility(View.INVISIBLE);
    }
}
