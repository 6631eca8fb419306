package cn.m4399.operate;

/**
 * Events of the float ball's drag.
 */
final class FloatBallHelper {
    /**
     * Callbacks the float ball's drag raises on its owner.
     */
    interface DragListener {
        void onScreenSizeChanged(int width, int height);

        void setSize(int width, int height);

        void onHighlightChanged(boolean highlighted);

        /** Pressed. */
        void dismiss();

        /** Clicked. */
        void show();

        void setTouchable(boolean dragging);
    }
}
