package com.elvatix.adunion.ads.base;

import com.elvatix.adunion.core.model.AdPosition;

/**
 * Base of the relays to the app: the slot the events belong to and whether they are reported.
 */
public abstract class BaseAdListener {
    protected AdPosition adPosition;
    /**
     * False unless the boolean constructor sets it, so the no-arg constructor reports nothing.
     */
    protected boolean enableReport;

    public BaseAdListener() {
    }

    public BaseAdListener(boolean enableReport) {
        this.enableReport = enableReport;
    }

    /**
     * Subclasses report with this slot; it is null until set.
     */
    public void setAdPosition(AdPosition adPosition) {
        this.adPosition = adPosition;
    }
}
