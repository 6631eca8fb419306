/* Stand-in for the Mintegral ad SDK (com.mbridge.msdk), an outside ad service: the placement and unit an event belongs to, with their load and placeholder view. */
package com.mbridge.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

public class MBridgeIds {
    public final String placementId;
    public final String unitId;

    public MBridgeIds(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    interface Failure {
        void onLoadFailed(MBridgeIds ids, String message);
    }

    /* Posts a load to the main thread: an empty unit id fails it, any other runs it. */
    void load(Handler main, final Failure failure, final Runnable load) {
        main.post(() -> {
            if (unitId == null || unitId.isEmpty()) {
                failure.onLoadFailed(this, "no ad for an empty unit id");
            } else {
                load.run();
            }
        });
    }

    /* The ad's placeholder view: a grey text with the unit id; a tap on it is the ad's click. */
    TextView placeholder(Context context, View.OnClickListener click) {
        TextView view = new TextView(context);
        view.setText("Ad " + unitId);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(click);
        return view;
    }
}
