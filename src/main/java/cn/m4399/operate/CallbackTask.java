/*
 * Runnable that reports the given params as an event through the owner's context, then passes the
 * owner's result to the callback when one is set.
 */
package cn.m4399.operate;

import java.util.Map;

class CallbackTask implements Runnable {

    final ResultDispatcher owner;
    final ResultDispatcher.ResultCallback callback;
    final Map params;

    CallbackTask(ResultDispatcher owner, Map params, ResultDispatcher.ResultCallback callback) {
        this.owner = owner;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        // 上报发生的行为事件。
        new EventReporter(owner.context).report(params);

        // 执行传入的业务回调函数，反馈处理结果。
        if (null != callback) {
            // The result is fetched when the task runs, not when the task is built.
            callback.onResult(owner.getResult());
        }
    }
}
