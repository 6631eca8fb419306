/* Stand-in for the GDT ad SDK (com.qq.e), an outside ad service: one native express ad: a placeholder view, exposed once it is on screen. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class NativeExpressADView extends TextView {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean rendered;

    /** What the ad shows; pattern 1 is a picture, 2 a video. */
    public static class AdData {
        /**
         * Always a picture here; the real SDK gives the bound ad's own pattern.
         */
        public int getAdPatternType() {
            return 1;
        }
    }

    NativeExpressADView(Context context, ADSize size, String text, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setText(text);
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(v -> listener.onADClicked(this));
    }

    public AdData getBoundData() {
        return new AdData();
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
    }

    public void render() {
        main.post(new Runnable() {
            @Override
            public void run() {
                rendered = true;
                listener.onRenderSuccess(NativeExpressADView.this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rendered) {
            listener.onADExposure(this);
        }
    }

    public void destroy() {
        rendered = false;
        main.removeCallbacksAndMessages(null);
    }
}
