package cn.m4399.ad.ad4399.dialog;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.AdPresenter;
import cn.m4399.ad.advert.ContentRenderer;
import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.advert.measure.AdAspectRatio;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.support.ResourcesHolder;

/**
 * An interstitial or canvas advert: its image, four fifths as wide as the screen's shorter side,
 * with its close control in a dialog on the activity it is shown on; only the close control
 * closes it. The advert is its own presenter.
 */
public class DialogAdvert extends AdPresenter implements Advert {
    private final ContentRenderer renderer;
    private View content;
    private Dialog dialog;

    private DialogAdvert(Prototype prototype, AdMaterial material, ContentRenderer renderer) {
        super(prototype, material);
        this.renderer = renderer;
    }

    @Override
    public void bind(AdMaterial material) {
        DisplayMetrics metrics = ResourcesHolder.getResources().getDisplayMetrics();
        // Four fifths of the shorter side fits in either orientation; on a 1080 × 1920 screen the
        // image is 864 pixels wide.
        content = renderer.render(this, material,
                new AdAspectRatio(Math.min(metrics.widthPixels, metrics.heightPixels) * 4 / 5),
                archetype.getAdCloseMode());
    }

    @Override
    protected void attachView() {
        // The dialog needs the activity set by show, so it is built at attach time, not in bind.
        dialog = new Dialog(activity, R.style.m4399ad_Dialog_NoTitleBar);
        // Back does not close it, so only the close view dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(content, content.getLayoutParams());
        dialog.show();
    }

    @Override
    protected void detachView() {
        // A dismiss before any show finds no dialog and does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static final class Prototype extends AdArchetype {
        private boolean mCanvas;

        /**
         * A canvas ad shows its image as it is; an interstitial (the default) rounds its corners.
         */
        public Prototype withCanvas(boolean canvas) {
            this.mCanvas = canvas;
            return this;
        }

        @Override // cn.m4399.ad.advert.AdArchetype
        public Advert incubate(AdMaterial adMaterial) {
            // The renderer is fixed per advert, and bind runs here so the content exists before
            // show attaches it.
            DialogAdvert advert = new DialogAdvert(this, adMaterial,
                    mCanvas ? new CanvasContentRenderer() : new InterstitialContentRenderer());
            advert.bind(adMaterial);
            return advert;
        }
    }
}
