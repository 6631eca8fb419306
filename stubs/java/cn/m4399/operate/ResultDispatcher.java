// Stand-in for the payment-security library's result dispatcher (outside code): holds a context
// and the result handed to its callbacks.
package cn.m4399.operate;

import android.content.Context;

public class ResultDispatcher {
    final Context context;
    private final Object result;

    public ResultDispatcher(Context context, Object result) {
        this.context = context;
        this.result = result;
    }

    Object getResult() {
        return result;
    }

    public interface ResultCallback {
        void onResult(Object result);
    }
}
