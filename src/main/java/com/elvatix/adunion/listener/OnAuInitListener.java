/*
 * Told whether the SDK's config loading and startup succeeded.
 */
package com.elvatix.adunion.listener;

public interface OnAuInitListener {
    void onSucceed();

    void onFailed(String message);
}
