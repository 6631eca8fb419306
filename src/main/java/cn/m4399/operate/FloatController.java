/*
 * Coordinates a floating ball, a panel, a window and a toolbar built for one activity, with the
 * panel deciding visibility and position. The toolbar and window are placed at the panel's
 * coordinates, except that a ball click opens the window at the ball's anchor. display registers
 * this controller as the ball and panel callback before attaching the panel, and dismiss clears
 * the panel callback, detaches it, hides the rest and releases the ball. The optional listener
 * gates statistics records and lock prompts, and receives close notices.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.util.Pair;
import android.view.View;

/**
 * Controls all of the float views: the ball, the panel, the window and the toolbar.
 */
class FloatController implements FloatApi, FloatBall.Callback, FloatPanel.Callback {
    private FloatPanel panel;
    private FloatWindow window;
    private FloatBall floatBall;
    private FloatToolbar toolbar;
    private Fab.Listener listener;

    FloatController(Fab.Options config) {
        Activity atv = config.activity;
        // When the activity is not alive, none of the four views is created, so every view field
        // stays null.
        if (Env.isActivityAlive(atv)) {
            floatBall = new FloatBall(atv);
            panel = FloatPanelBuilder.with(atv).style(config.style).mode(config.mode).position(config.x, config.y).build();
            window = FloatWindow.with(atv).build();
            toolbar = new FloatToolbar(atv);
        }
    }

    @Override
    public void show(Fab.Content content, Fab.Extra extra) {
        // Content is only shown over a visible panel; syncToolbar then places the toolbar using
        // the panel's x, y and direction.
        if (!isShowing()) {
            return;
        }

        toolbar.show(content, extra);
        syncToolbar(); // Update toolbar position
    }

    @Override
    public void close() {
        dismiss(false);
    }

    @Override
    public void display() {
        // Already showing means nothing to do, so repeated calls, such as from onResume, attach
        // the panel once.
        if (panel.isShowing()) {
            return;
        }
        panel.prepare();

        floatBall.setCallback(this);
        panel.setCallback(this);
        panel.attach();
    }

    @Override
    public void collapseToolbar() {
        toolbar.collapse();
    }

    @Override
    public boolean isShowing() {
        return panel.isShowing();
    }

    @Override
    public void toggleWindow() {
        if (window.isShowing()) {
            // Closing the window goes through dismiss(true), so it also detaches and hides the
            // panel (keeping it alive), hides the toolbar and releases the ball.
            dismiss(true);
        } else {
            window.reset();
            window.showAt(panel.positionX(), panel.positionY());
        }
    }

    @Override
    public void syncToolbar() {
        int x = panel.positionX();
        int y = panel.positionY();
        int direction = panel.direction();
        toolbar.moveTo(x, y, direction);
    }

    Pair<Integer, Integer> getPosition() {
        return new Pair<>(panel.positionX(), panel.positionY());
    }

    void hideViews() {
        // Casting null to View is allowed, so the null check covers a controller built for a dead
        // activity; the ball and window are not touched here.
        View v = (View) panel;
        if (v != null) {
            v.setVisibility(View.GONE);
        }
        v = (View) toolbar;
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    void showViews() {
        View v = (View) panel;
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
        v = (View) toolbar;
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * keepAlive only reaches panel.hide; close passes false, toggleWindow passes true.
     */
    private void dismiss(boolean keepAlive) {
        if (panel != null) {
            // The callback is cleared before detaching so the panel no longer calls back into this
            // controller.
            panel.setCallback((FloatPanel.Callback) null);
            panel.detach();
        }
        if (listener != null) {
            Statistics.record(2);
        }

        // The panel is hidden only if it still reports showing after detach.
        if (panel != null && panel.isShowing()) {
            panel.hide(keepAlive);
        }
        if (window != null) {
            window.hide();
        }

        // A controller built for a dead activity has no views, so each one is checked first.
        if (toolbar != null) {
            toolbar.hide();
        }
        if (floatBall != null) {
            floatBall.release();
        }
    }

    @Override
    public void onDestroy(Activity atv) {
        close();
    }

    @Override
    public void update(int orientation, int opacity) {
        toolbar.update(orientation, opacity);
        panel.update(orientation, opacity);
        window.update(orientation, opacity);
    }

    @Override
    public void show(Fab.Content content) {
        show(content, null);
    }

    @Override
    public void setDirections(int directions) {
        // Ignored while the panel is not showing, as is setLocked.
        if (!isShowing()) return;
        panel.setDirections(directions);
    }

    @Override
    public void promptLock(boolean lockMode) {
        // No listener means no toast; lockMode picks which of the two string resources is shown.
        if (listener == null) {
            return;
        }
        Toasts.show(Res.string(lockMode ? "m4399_ope_fab_lock_touch_prompt" : "m4399_ope_fab_unlock_prompt"));
    }

    @Override
    public void setLocked(boolean lockMode) {
        if (!isShowing()) return;
        panel.setLocked(lockMode);
    }

    @Override
    public void setListener(Fab.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onPause(Activity atv) {
        // Hides without keepAlive; onResume brings the panel back through display.
        if (panel.isShowing()) {
            panel.hide(false);
        }
    }

    @Override
    public void onResume(Activity atv) {
        display();
    }

    @Override
    public void notifyClosed(boolean fromLogout) {
        if (listener != null) {
            listener.onClosed(fromLogout);
        }
    }

    @Override
    public void onBallClicked(int anchorX, int anchorY) {
        // The toolbar is hidden and the window reset before it opens at the ball's anchor, not at
        // the panel position; statistic 1 is recorded only when a listener is set.
        toolbar.hide();
        window.reset();
        window.showAt(anchorX, anchorY);
        if (listener != null) {
            Statistics.record(1);
        }
    }

    @Override
    public void turnOff() {
        // The setting is stored as disabled first, then only the panel is hidden; unlike close,
        // the window, toolbar and ball are left as they are.
        Sdk.get().floatSettings().setEnabled(false);
        panel.hide(false);
    }
}
