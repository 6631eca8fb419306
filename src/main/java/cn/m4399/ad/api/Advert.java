/*
 * A loaded ad that can be shown with a listener and dismissed.
 */
package cn.m4399.ad.api;

import android.app.Activity;

/**
 * A loaded ad.
 */
public interface Advert {

    void show(Activity activity, AdListener listener);

    void dismiss();
}
