package cn.m4399.operate;

import android.content.Context;

/**
 * The float ball's window as its touch and scroll helpers move it.
 */
interface ViewHost extends FloatBallHelper.DragListener {
    Context getContext();

    boolean post(Runnable action);

    boolean postDelayed(Runnable action, long delayMillis);

    boolean removeCallbacks(Runnable action);

    int getSize();

    /**
     * Moves by a delta from the current place, not to an absolute one.
     */
    void setPosition(int dx, int dy);

    void setLayout(int alpha);

    void hide();

    void setCancelable(boolean locked);

    /**
     * Screen position; edges are found by comparing with screen size minus getSize.
     */
    int getPosX();

    int getPosY();

    int getScreenWidth();

    int getScreenHeight();
}
