package cn.m4399.operate.guard.anti;

import cn.m4399.operate.SessionManager;

/**
 * Reports the session's foreground state to the listener every STEP seconds from scheduleCheck on.
 */
class ForegroundChecker {
    private static final int STEP = 5;// seconds.

    private final MainHandler timer = new MainHandler();

    private final AgaCallback listener;

    ForegroundChecker(AgaCallback listener) {
        this.listener = listener;
    }

    void scheduleCheck() {
        timer.postDelayed(checkTask, STEP * 1000);
    }

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            // Passes true when the session is not in background.
            listener.onVisibilityChanged(!SessionManager.get().isBackground());
        }
    };
}
