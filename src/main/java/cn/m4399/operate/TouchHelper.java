/*
 * Turns touches on the float ball into drags and taps: handle moves the window by each finger
 * delta once the touch slop is passed, shows it on a tap, and has the ScrollController snap it
 * when the finger lifts. update tracks the crossed edge and the last coordinates, which
 * onScrollEnd hands to the host when the scroll finishes.
 */
package cn.m4399.operate;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Drags the float ball with the finger, tells a click from a drag, and snaps it to an edge.
 */
class TouchHelper implements ScrollController.ScrollCallback {
    private final ViewHost host;
    private final ScrollController scroller;
    private final int touchSlop;
    private float lastX;
    private float lastY;
    private boolean dragging;

    // Edge the ball leans out of (PingIndicatorView.MODE_SLIDE_*), and its last position.
    int mode = PingIndicatorView.MODE_SLIDE_LEFT;
    int width;
    int height;
    // Last touch point on screen.
    float touchX;
    float touchY;

    TouchHelper(ViewHost host) {
        this.host = host;
        this.scroller = new ScrollController(host, this);
        this.touchSlop = ViewConfiguration.get(host.getContext()).getScaledTouchSlop();
    }

    void start() {
        // Snaps the ball onto the nearest edge unless it already sits on one.
        int x = host.getPosX();
        int y = host.getPosY();
        int size = host.getSize();
        // The bounds are strict: an x of 0 already counts as on an edge, so only a ball wholly
        // inside the screen is snapped.
        if (x > 0 && y > 0 && x < host.getScreenWidth() - size && y < host.getScreenHeight() - size) {
            scroller.snapToEdge();
        }
    }

    void stop() {
        scroller.reset();
    }

    /**
     * x is checked before y, so a point past both the left and top edges, e.g. (-5, -5), gives
     * MODE_SLIDE_LEFT; inside all bounds the mode stays as it was.
     */
    void update(int x, int y) {
        int size = host.getSize();
        if (x < 0) {
            mode = PingIndicatorView.MODE_SLIDE_LEFT;
        } else if (x > host.getScreenWidth() - size) {
            mode = PingIndicatorView.MODE_SLIDE_RIGHT;
        } else if (y < 0) {
            mode = PingIndicatorView.MODE_SLIDE_UP;
        } else if (y > host.getScreenHeight() - size) {
            mode = PingIndicatorView.MODE_SLIDE_DOWN;
        }
        width = x;
        height = y;
    }

    boolean handle(MotionEvent event) {
        touchX = event.getRawX();
        touchY = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.reset();
                host.setLayout(255);
                host.dismiss();
                dragging = false;
                lastX = touchX;
                lastY = touchY;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastX and lastY stay at the down point until the drag starts, so the slop is
                // measured from there; with a slop of 8, a move of (3, 4) has length 5 and is
                // ignored.
                if (!dragging && Math.hypot(touchX - lastX, touchY - lastY) < touchSlop) {
                    break;
                }
                if (!dragging) {
                    dragging = true;
                    host.setTouchable(true);
                }
                host.setPosition((int) (touchX - lastX), (int) (touchY - lastY));
                lastX = touchX;
                lastY = touchY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    host.setTouchable(false);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    host.show();
                }
                scroller.snapToEdge();
                break;
            default:
                break;
        }
        // Consuming every event keeps the whole gesture coming to this helper.
        return true;
    }

    @Override
    public void onScrollEnd() {
        host.setSize(width, height);
    }
}
