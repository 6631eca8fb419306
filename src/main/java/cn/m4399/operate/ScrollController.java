/*
 * Animates a floating view through its ViewHost in two stages. snapToEdge picks the nearest edge
 * and starts a Scroller, and run is posted each frame to move the view by the change in scroller
 * offset. When the snap ends, run calls onScrollEnd and posts hideRunnable. After HIDE_DELAY, that
 * runnable starts a short second move of half the view's size toward the same edge.
 */
package cn.m4399.operate;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

/**
 * Snaps the floating view to the nearest screen edge and later tucks it half out of sight.
 */
class ScrollController implements Runnable {
    interface ScrollCallback {
        void onScrollEnd();
    }

    // Edge snapped to: 1 left, 2 right, 3 top, 4 bottom
    private int mode = 1;

    // Delay to hide: 3S
    private static final int HIDE_DELAY = 3000;
    // Minimum duration: 100ms
    private static final int MIN_DURATION = 100;

    private final Scroller scroller;
    private final ViewHost container;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            restoreAlpha();
        }
    };
    private final ScrollCallback callback;

    /**
     * These hold the previous scroller offsets. run passes only the difference to setPosition, so
     * the view moves relative to where it already is.
     */
    private int lastX;
    private int lastY;
    private boolean isActive;
    private boolean isScrolling;

    ScrollController(ViewHost hosting, ScrollCallback callback) {
        this.callback = callback;
        scroller = new Scroller(
                hosting.getContext(), new AccelerateDecelerateInterpolator()
        );
        container = hosting;
    }

    private void scheduleHide() {
        stopScroll();
        container.postDelayed(hideRunnable, HIDE_DELAY);
    }

    void snapToEdge() {
        container.setCancelable(false);

        int hw = container.getSize() / 2;
        int x = container.getPosX();
        // width holds the vertical position, not a width. The tests below compare it plus half the
        // size against the screen height.
        int width = container.getPosY();
        int screenWidth = container.getScreenWidth();
        int screenHeight = container.getScreenHeight();

        // With screenHeight 1200 and size 100 (hw 50), y 100 gives 150 < 200, so the view snaps to
        // the top with x clamped into [0, screenWidth - 100]. y 1000 gives 1050 > 1000, which
        // picks the bottom.
        if (width + hw < screenHeight / 6) {
            mode = 3;
            int deltaX = 0;
            if (x < 0) {
                deltaX = -x;
            } else {
                int maxRight = screenWidth - hw * 2;
                if (x > maxRight) {
                    deltaX = maxRight - x;
                }
            }
            startAnimation(deltaX, -width, computeDuration(width));
        } else if (width + hw > screenHeight * 5 / 6) {
            mode = 4;
            int deltaX = 0;
            if (x < 0) {
                deltaX = -x;
            } else {
                int maxRight = screenWidth - hw * 2;
                if (x > maxRight) {
                    deltaX = maxRight - x;
                }
            }
            startAnimation(deltaX, screenHeight - hw * 2 - width, computeDuration(screenHeight - width));
        } else if (x < screenWidth / 2) {
            mode = 1;
            startAnimation(-x, 0, computeDuration(x));
        } else {
            mode = 2;
            // With screenWidth 1080, size 100 and x 700, 700 is not below 540, so the view moves
            // right by 1080 - 100 - 700 = 280.
            startAnimation(screenWidth - hw * 2 - x, 0, computeDuration(screenWidth - x));
        }
    }

    void stopScroll() {
        container.removeCallbacks(hideRunnable);
        scroller.forceFinished(true);
        container.removeCallbacks(this);
    }

    void reset() {
        stopScroll();
        container.removeCallbacks(hideRunnable);
        isActive = false;
    }

    @Override
    public void run() {
        if (scroller.computeScrollOffset()) {
            int currentX = scroller.getCurrX();
            int currentY = scroller.getCurrY();
            container.setPosition(
                    currentX - lastX, currentY - lastY);
            container.post(this);
            lastX = currentX;
            lastY = currentY;
        } else {
            container.removeCallbacks(this);
            // isScrolling stays true only through the snap. restoreAlpha clears it after starting
            // the tuck, so the tuck's end neither reschedules the hide nor calls back. It
            // re-enables cancel instead, which snapToEdge had turned off.
            if (isScrolling) {
                scheduleHide();
                callback.onScrollEnd();
            }
            container.hide();
            if (!isScrolling) {
                container.setCancelable(true);
            }
        }
    }

    private int computeDuration(int distance) {
        // The duration is 250 ms per 800 px, truncated, and never below MIN_DURATION. 800 px gives
        // 250 ms; 200 px gives 62, so 100 is used.
        float pageDelta = Math.abs(distance) * 1.0F / 800;
        return Math.max((int) (pageDelta * 250), MIN_DURATION);
    }

    private void startAnimation(int deltaX, int deltaY, int duration) {
        if (!isActive) {
            isActive = true;
        }
        stopScroll();
        // Offsets start at (0, 0), which matches lastX and lastY being reset to 0, so run measures
        // its first delta from the view's current spot.
        scroller.startScroll(0, 0, deltaX, deltaY, duration);
        container.post(this);
        lastX = 0;
        lastY = 0;
        isScrolling = true;
    }

    private void restoreAlpha() {
        container.setLayout(255);
        int hw = container.getSize() / 2;
        switch (mode) {
            case 1:
                startAnimation(-hw, 0, MIN_DURATION);
                break;
            case 2:
                startAnimation(hw, 0, MIN_DURATION);
                break;
            case 3:
                startAnimation(0, -hw, MIN_DURATION);
                break;
            case 4:
                startAnimation(0, hw, MIN_DURATION);
                break;
            default:
                break;
        }
        isScrolling = false;
    }
}
