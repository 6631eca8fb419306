/*
 * Base for the interstitial adapters: gives each subclass a closed flag and a dispatcher built
 * with click reporting on, and detaches the listener on destroy.
 */
package com.elvatix.adunion.interstitial;

import com.elvatix.adunion.ads.interstitial.api.InterstitialAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractInterstitialAd implements InterstitialAdapter {
  protected AtomicBoolean closed = new AtomicBoolean(false);
  protected InterstitialEventDispatcher dispatcher = new InterstitialEventDispatcher(true);

  /** Clear hold references. */
  @Override
  public void destroy() {
    dispatcher.setListener(null);
  }
}
