// Stand-in for the payment-security library's task queue (outside code): its runner takes the
// tasks in order; a task added after the runner's last look starts a new runner.
package cn.m4399.operate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class TaskQueue {
    final List<Runnable> tasks = Collections.synchronizedList(new ArrayList<Runnable>());

    synchronized void onQueueDrained() {
        if (!tasks.isEmpty()) {
            new Thread(new TaskQueueRunner(this)).start();
        }
    }
}
