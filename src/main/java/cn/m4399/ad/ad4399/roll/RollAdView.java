/*
 * A roll ad view that starts invisible and is shown only through the four-argument show. That show
 * adds the view to the given container, passes scale factor and container to the presenter, then
 * has the presenter show it. Visibility acts as the "already showing" flag. The Prototype defaults
 * to manual closing and builds the view with a RollAdPresenter holding the material.
 */
package cn.m4399.ad.ad4399.roll;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.support.AppContextHolder;
import cn.m4399.ad.support.Logger;

public class RollAdView extends FrameLayout implements Advert {
    /**
     * Set only by Prototype.incubate; every show, hide and dismiss path dereferences it.
     */
    private RollAdPresenter presenter;

    public RollAdView(Context context) {
        super(context);
        // 4 is View.INVISIBLE; show reads visibility 0 (VISIBLE) as already showing, so a new view
        // must start non-visible.
        setVisibility(4);
    }

    @Override // cn.m4399.ad.api.Advert
    public void show(Activity activity, AdListener adListener) {
        // The Advert entry point only logs and shows nothing, because roll ads need a container
        // and scale factor.
        Logger.fatal("Use 'show(Activity, AdListener, ViewGroup, double)' instead");
    }

    public void show(Activity activity, AdListener adListener, ViewGroup container, double scaleFactor) {
        Logger.debug("******** show RollAdView, factor: %s, visible: %s, parent: %s", scaleFactor, getVisibility() == 0, container);
        // A null container ends the call silently, with nothing added and no listener call.
        if (container == null) {
            return;
        }
        // The view is added only if it is not yet a child of this container, so repeated calls do
        // not add it twice.
        if (container.indexOfChild(this) == -1) {
            container.addView(this);
        } else {
            Logger.warn("*************: this RollView already added!");
        }
        // A visible view is treated as showing. The call stops after the add check, so attach and
        // show are not repeated.
        if (getVisibility() == 0) {
            Logger.warn("*************: this RollView is Showing now!");
            return;
        }
        // attach runs before show so the presenter already has the factor and container while
        // showing.
        this.presenter.attach(scaleFactor, container);
        this.presenter.show(activity, adListener);
    }

    @Override // cn.m4399.ad.api.Advert
    public void dismiss() {
        this.presenter.dismiss();
    }

    /**
     * hide is a separate call from dismiss and goes straight to the presenter.
     */
    public void hide() {
        this.presenter.hide();
    }

    public static final class Prototype extends AdArchetype {
        public Prototype() {
            this.mAdCloseMode = AdCloseMode.Manual;
        }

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

        @Override // cn.m4399.ad.advert.AdArchetype
        public Advert incubate(AdMaterial adMaterial) {
            // Unlike the banner prototype, no bind call is made here; the material goes to the
            // presenter's constructor.
            RollAdView banner = new RollAdView(AppContextHolder.getContext());
            banner.presenter = new RollAdPresenter(banner, this, adMaterial);
            return banner;
        }
    }
}
