/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the ad action manager, a singleton. */
package com.ss.android.downloadlib.addownload.action;

public class AdActionManager {
    private static final AdActionManager INSTANCE = new AdActionManager();

    public static AdActionManager getInstance() {
        return INSTANCE;
    }
}
