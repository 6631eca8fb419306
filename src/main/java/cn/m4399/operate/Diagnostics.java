package cn.m4399.operate;

/**
 * Crash capture: logs an uncaught exception with the SDK's logger, then hands it to the handler
 * that was there before.
 */
class Diagnostics {
    static void init() {
        // Read before replacing it, so the crash still reaches the earlier handler. Each call
        // wraps again, so two calls log a crash twice.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Logger.errorWithThrowable(e, "crash in %s", thread.getName());
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }
}
