/*
 * Base of the image-ad presenters. show stores the activity and listener, lets the subclass attach
 * its view, then sends event 11 along with the impression callback. A click on the close view
 * dismisses the ad and sends 13. A click anywhere else sends 12 and runs the material's action in
 * the stored activity.
 */
package cn.m4399.ad.advert;

import android.app.Activity;
import android.view.View;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.api.AdListener;

/**
 * Shows an image ad's view and answers its clicks: the close view dismisses it, the image runs
 * its action.
 */
public abstract class AdPresenter implements View.OnClickListener {
    protected final AdArchetype archetype;
    protected final AdMaterial material;
    protected Activity activity;
    /**
     * A default, so that passing a null listener to show never leaves callbacks going to null.
     */
    protected AdListener listener = new AdListener();

    protected AdPresenter(AdArchetype archetype, AdMaterial material) {
        this.archetype = archetype;
        this.material = material;
    }

    public abstract void bind(AdMaterial material);

    protected abstract void attachView();

    protected abstract void detachView();

    public void show(Activity activity, AdListener listener) {
        // The activity is stored before attachView, which may need it (the dialog ad builds its
        // dialog on it). onClick uses it later too, so show must come before any click.
        this.activity = activity;
        if (listener != null) {
            this.listener = listener;
        }
        attachView();
        material.onAdEvent(11);
        this.listener.onAdImpressed();
    }

    public void dismiss() {
        detachView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.m4399ad_id_view_close_ad) {
            dismiss();
            material.onAdEvent(13);
            listener.onAdDismissed();
        } else {
            material.onAdEvent(12);
            listener.onAdClicked();
            material.onAdAction(activity);
        }
    }
}
