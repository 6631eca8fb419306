/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the event reporter; with no event server here, events go to the log. */
package com.ss.android.downloadlib.event;

import android.util.Log;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;

import org.json.JSONObject;

public class AdEventHandler {
    private static final AdEventHandler INSTANCE = new AdEventHandler();

    public static AdEventHandler getInstance() {
        return INSTANCE;
    }

    public void sendEvent(String tag, String label, JSONObject extra, DownloadModel model,
                          DownloadEventConfig eventConfig, DownloadController controller) {
        Log.i("AdEventHandler", tag + " " + label + " " + extra + " " + model.getDownloadUrl() + " " + eventConfig);
    }
}
