/*
 * Shows a floating ball as a WindowManager overlay whose window follows drags and whose position
 * is persisted as a fraction of the screen size. TouchHelper takes the touch events and calls back
 * through the host methods: setPosition applies drag deltas, keeps the window on screen while the
 * logical position may hang half a ball past an edge, and pushes a layout update only when the
 * window moved. The other host callbacks mostly forward to the FloatBallListener under different
 * names, e.g. show() calls onClick(). showBall must run first, since setPosition ignores moves
 * while detached.
 */
package cn.m4399.operate;

import android.content.Context;
import android.view.MotionEvent;
import android.view.WindowManager;

class FloatBallView extends PingIndicatorView implements FloatBallHelper.DragListener, ViewHost {
    // The layout params used to show sub-view. These params will be updated when drag.
    private final WindowManager.LayoutParams layoutParams;
    private final WindowManager windowManager;

    private final TouchHelper touchHelper = new TouchHelper(this);

    private int screenWidth;
    private int screenHeight;
    private int posX;
    private int posY;

    // The last window position applied, so unchanged positions skip the layout update.
    private int lastX;
    private int lastY;
    /**
     * True between addView in showBall and removal in hideBall; guards both and setPosition.
     */
    private boolean attached;

    FloatBallView(Context context, Theme theme) {
        super(context, theme);

        layoutParams = DeviceUtils.createLayoutParams(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager the screen size is not read and stays zero.
        if (windowManager == null) {
            return;
        }

        int[] size = DeviceUtils.getScreenSize(context);
        screenWidth = size[0];
        screenHeight = size[1];
    }

    @Override
    public void onScreenSizeChanged(int width, int height) {
        // Only a real size change while attached restarts the touch helper; the size is always
        // stored.
        boolean changed = width != screenWidth || height != screenHeight;
        screenWidth = width;
        screenHeight = height;
        if (attached && changed) {
            touchHelper.start();
        }
    }

    @Override
    public void setPosition(int dx, int dy) {
        if (!attached) {
            return;
        }
        posX += dx;
        posY += dy;

        placeAt(posX, posY);
        touchHelper.update(posX, posY);
        // mode and the reported size are taken from touchHelper after it has seen the new
        // position.
        mode = touchHelper.mode;
        setSize(touchHelper.width, touchHelper.height);

        // Skips updateViewLayout when the window did not move; a failing update is printed and
        // ignored.
        if (lastX != layoutParams.x || lastY != layoutParams.y) {
            lastX = layoutParams.x;
            lastY = layoutParams.y;
            try {
                windowManager.updateViewLayout(this, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setSize(int width, int height) {
        if (null != listener) {
            listener.onPositionChanged(width, height);
        }
    }

    /**
     * Writes the window position clamped to [0, screen - size] and the logical position clamped to
     * [-size/2, screen - size/2]. Example: size 100, width 1080, x 1100 gives layoutParams.x 980
     * and posX 1030.
     */
    private void placeAt(int x, int y) {

        final WindowManager.LayoutParams params = layoutParams;
        posX = x;
        params.x = x;

        posY = y;
        params.y = y;

        int halfS = getSize() / 2;
        int s = getSize();

        if (x < 0) {
            layoutParams.x = 0;
        } else if (x > screenWidth - s) {
            layoutParams.x = screenWidth - s;
        }

        if (y < 0) {
            layoutParams.y = 0;
        } else if (y > screenHeight - s) {
            layoutParams.y = screenHeight - s;
        }

        // Give hint for user
        if (x < -halfS) {
            posX = -halfS;
        } else if (x > screenWidth - halfS) {
            posX = screenWidth - halfS;
        }

        if (y < -halfS) {
            posY = -halfS;
        } else if (y > screenHeight - halfS) {
            posY = screenHeight - halfS;
        }
    }

    /**
     * Adds the view only once, but restarts touchHelper on every call.
     */
    void showBall() {
        if (!attached) {
            attached = true;
            windowManager.addView(this, layoutParams);
        }
        touchHelper.start();
    }

    void hideBall() {
        if (attached) {
            // The helper is stopped before detaching; errors from removeViewImmediate are printed
            // and ignored.
            touchHelper.stop();
            attached = false;

            // Catch the exception if the current window is not attached to the window manager.
            try {
                windowManager.removeViewImmediate(this);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    boolean isShowing() {
        return attached;
    }

    /**
     * -1 means nothing saved; only when both are -1 is the configured default used. Example: 0.5
     * and 0.25 on 1080x1920 give placeAt(540, 480); a single -1 gives a negative coordinate that
     * placeAt clamps.
     */
    void restorePosition() {
        float x = PrefsManager.of(getClass().getName()).getFloat("pctX", -1.0f);
        float y = PrefsManager.of(getClass().getName()).getFloat("pctY", -1.0f);
        int rawX = (int) (screenWidth * x);
        int rawY = (int) (screenHeight * y);
        if (x == -1.0f && y == -1.0f) {
            // Ordinals map as the case labels say, with unknown values falling to left middle; the
            // notch height is added to y for landscape left middle and to x for portrait top.
            switch (OperateCenter.getInstance().getConfig().getPopWinPosition().ordinal()) {
                default:
                case 0: // Left middle
                    if (OperateCenter.getInstance().getConfig().isPortrait()) {
                        placeAt(0, (screenHeight - getSize()) / 2);
                    } else {
                        placeAt(0, (screenHeight - getSize()) / 2 + Registrar.getNotchHeight());
                    }
                    break;
                case 3: // Top
                    if (OperateCenter.getInstance().getConfig().isPortrait()) {
                        placeAt((screenWidth - getSize()) / 2 + Registrar.getNotchHeight(), 0);
                    } else {
                        placeAt((screenWidth - getSize()) / 2, 0);
                    }
                    break;
                case 2: // Right middle.
                    placeAt(screenWidth - getSize(), (screenHeight - getSize()) / 2);
                    break;
                case 1: // Bottom
                    placeAt((screenWidth - getSize()) / 2, screenHeight - getSize());
                    break;
            }
        } else {
            placeAt(rawX, rawY);
        }
    }

    void savePosition(boolean interactive) {
        // Interactive saves use touchHelper's touch point, otherwise the current window position.
        float x = interactive ? touchHelper.touchX : layoutParams.x;
        float y = interactive ? touchHelper.touchY : layoutParams.y;
        // Save the percentage of the original screen size.
        float pctX = x / screenWidth;
        // For example, x 540 on width 1080 is stored as 0.5, which restorePosition scales back by
        // the screen size at that time.
        float pctY = y / screenHeight;

        PrefsManager.of(getClass().getName()).putFloat("pctX", pctX).apply();
        PrefsManager.of(getClass().getName()).putFloat("pctY", pctY).apply();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to touchHelper, whose result decides whether the event is consumed.
        return touchHelper.handle(event);
    }

    @Override
    public void setLayout(int alpha) {
        setAlpha(alpha);
    }

    @Override
    public void onHighlightChanged(boolean highlighted) {
        setHighlighted(highlighted);
        if (null != listener) {
            listener.onAttachChanged(highlighted);
        }
    }

    @Override
    public void hide() {
        if (null != listener) {
            listener.onRelease();
        }
    }

    @Override
    public void dismiss() {
        if (null != listener) {
            listener.onPress();
        }
    }

    @Override
    public void show() {
        if (null != listener) {
            listener.onClick();
        }
    }

    @Override
    public void setTouchable(boolean touchable) {
        if (null != listener) {
            listener.onDragging(touchable);
        }
    }

    @Override
    public void setCancelable(boolean locked) {
        setLocked(locked);
    }

    @Override
    public int getScreenHeight() {
        return screenHeight;
    }

    @Override
    public int getPosX() {
        return posX;
    }

    @Override
    public int getPosY() {
        return posY;
    }

    @Override
    public int getScreenWidth() {
        return screenWidth;
    }
    /**
     * Each forward checks it for null, so callbacks before setListener are dropped.
     */
    private FloatBallListener listener;

    void setListener(FloatBallListener listener) {
        this.listener = listener;
    }

    public interface FloatBallListener {

        void onClick();

        void onRelease();

        void onPress();

        void onDragging(boolean dragging);

        void onPositionChanged(int width, int height);

        void onAttachChanged(boolean attached);
    }
}
