/*
 * Wraps a banner ad as a view that hands show and dismiss to a presenter. The nested Prototype
 * collects request, unit id, close mode (Manual unless changed) and a target container through
 * chained calls. incubate then builds the view, gives it a BannerAdPresenter holding the
 * container, the prototype and the material, and binds the material. show and dismiss work only on
 * views made by incubate.
 */
package cn.m4399.ad.ad4399.banner;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.AdPresenter;
import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.support.AppContextHolder;

public class BannerAdView extends FrameLayout implements Advert {
    /**
     * Assigned only in Prototype.incubate, so a BannerAdView built straight from its constructor
     * throws NullPointerException on show or dismiss.
     */
    private AdPresenter presenter;

    public BannerAdView(Context context) {
        super(context);
    }

    @Override // cn.m4399.ad.api.Advert
    public void show(Activity activity, AdListener adListener) {
        this.presenter.show(activity, adListener);
    }

    @Override // cn.m4399.ad.api.Advert
    public void dismiss() {
        this.presenter.dismiss();
    }

    public static final class Prototype extends AdArchetype {
        private ViewGroup mContainer;

        /**
         * Banners close manually unless withCloseMode sets another mode.
         */
        public Prototype() {
            this.mAdCloseMode = AdCloseMode.Manual;
        }

        /**
         * Returning Prototype rather than the base type keeps withContainer reachable in a chained
         * call.
         */
        @Override // cn.m4399.ad.advert.AdArchetype
        public Prototype withRequest(AdRequest request) {
            super.withRequest(request);
            return this;
        }

        @Override // cn.m4399.ad.advert.AdArchetype
        public Prototype withUnitId(String unitId) {
            super.withUnitId(unitId);
            return this;
        }

        @Override // cn.m4399.ad.advert.AdArchetype
        public Prototype withCloseMode(AdCloseMode mode) {
            super.withCloseMode(mode);
            return this;
        }

        public Prototype withContainer(ViewGroup container) {
            this.mContainer = container;
            return this;
        }

        @Override // cn.m4399.ad.advert.AdArchetype
        public Advert incubate(AdMaterial adMaterial) {
            BannerAdView banner = new BannerAdView(AppContextHolder.getContext());
            banner.presenter = new BannerAdPresenter(banner, this.mContainer, this, adMaterial);
            banner.presenter.bind(adMaterial);
            return banner;
        }
    }
}
