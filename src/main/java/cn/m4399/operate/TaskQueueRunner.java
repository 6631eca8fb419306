/*
 * Runs a TaskQueue's tasks in order on the current thread until the list is empty, then notifies
 * the owner.
 */
package cn.m4399.operate;

final class TaskQueueRunner implements Runnable {
    final TaskQueue owner;

    TaskQueueRunner(TaskQueue owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            // 0 is the default thread priority.
            android.os.Process.setThreadPriority(0);

            // The first exception ends the loop, leaving later tasks in the list; the finally
            // block still reports the queue as drained.
            while(!owner.tasks.isEmpty()) {
                Runnable task = (Runnable)owner.tasks.get(0);
                owner.tasks.remove(0);
                if (task != null) {
                    task.run();
                }
            }
        } catch (Exception ignored) {
            // Failures of queued tasks are swallowed.
        } finally {
            owner.onQueueDrained();
        }
    }
}
