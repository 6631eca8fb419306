package cn.m4399.operate;

/**
 * Runs a log cleanup off the caller's thread.
 */
final class LogCleanTask implements Runnable {
    private final LogFileCleaner cleaner;

    LogCleanTask(LogFileCleaner cleaner) {
        this.cleaner = cleaner;
    }

    @Override
    public void run() {
        // Caught so a failed cleanup prints its trace instead of reaching the uncaught handler;
        // Errors still pass.
        try {
            cleaner.cleanOldLogs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
