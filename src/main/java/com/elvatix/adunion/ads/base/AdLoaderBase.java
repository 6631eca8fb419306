package com.elvatix.adunion.ads.base;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.model.AdPositionMeta;

/**
 * The waterfall over a union position's platform slots: a load starts at the first slot and each
 * failure moves on to the next, until maxFailCount (one try per slot) failures in a row.
 */
public abstract class AdLoaderBase {
    protected AdPositionMeta meta;
    protected AdPosition currentPosition;
    /** The index of currentPosition in the slots. */
    protected int retryIndex;
    protected int failCount;
    protected int maxFailCount;
    /**
     * volatile so a flag set on one thread is seen by isAdLoaded on another.
     */
    private volatile boolean adLoaded;

    public AdLoaderBase(AdPositionMeta meta) {
        this.meta = meta;
        // One try per slot: three slots give maxFailCount 3, no meta gives 0.
        this.maxFailCount = meta == null ? 0 : meta.positions.size();
    }

    /**
     * Picks the first slot; false when there is none.
     */
    protected boolean selectPosition() {
        if (meta == null || meta.positions.isEmpty()) {
            return false;
        }
        // Every new load starts again at the first slot.
        retryIndex = 0;
        currentPosition = meta.positions.get(0);
        return true;
    }

    protected abstract void loadAd(AdPosition position);

    /**
     * Loads the next slot, after the last one the first again.
     */
    protected void retry() {
        // Wraps around: with 3 slots, index 2 goes back to 0. An empty list throws
        // ArithmeticException here.
        retryIndex = (retryIndex + 1) % meta.positions.size();
        currentPosition = meta.positions.get(retryIndex);
        loadAd(currentPosition);
    }

    protected void markLoaded() {
        adLoaded = true;
    }

    protected void markUnloaded() {
        adLoaded = false;
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    protected void release() {
    }
}
