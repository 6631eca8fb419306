package cn.m4399.operate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches the messages intercepted from a web page and sends the callbacks back to it.
 */
public final class JsCallDispatcher {
    /**
     * Parses calls sent from a web page and sends callbacks back through the responder.
     */
    Context context;
    MessageSender responder;

    public JsCallDispatcher(Context context, MessageSender responder) {
        this.context = context;
        this.responder = responder;
    }

    /**
     * <p>Sends callback to web page.</p>
     * Callback format:<ul>
     * <pre>
     * <code>
     * {
     * "clientId": "471e1483076b2191db3b4631561b3",  //(string)执行回调ID，标志每次请求的唯一性
     * "error": 0,  //(int)回调执行状态，错误码，正确时传0
     * }
     * </code>
     * </pre></ul>
     *
     * @param clientId    The callback id sent from web page.
     * @param errorNumber The execute status of the callback; the page receives it minus one.
     * @throws JSONException Error from sending call back.
     */
    public final void sendCallback(String clientId, int errorNumber) throws JSONException {
        // Without a client id the page has no way to match a reply, so nothing is sent.
        if (TextUtils.isEmpty(clientId)) {
            return;
        }
        JSONObject params = new JSONObject();
        params.put("error", errorNumber - 1);

        JsMessage message = new JsMessage("callback");
        message.param = params;
        message.clientId = clientId;
        responder.send(message);
    }

    /**
     * <p>Dispatches call from web page.</p>
     * <ul>Receives format:
     * <pre><code>
     * {
     *      "clientId": "471e1483076b2191db3b4631561b3",  //(string)执行回调ID，标志每次请求的唯一性
     *      "func": "funcName",  //(string)调用的方法名
     *      "bundleName": "moduleName",  //(string)插件名称，js?BundleName=moduleName中的moduleName
     *      "param": {},  //(JSON)对象： key/value方式，具体由执行方法定义
     * }
     * </code></pre></ul>
     *
     * @param message The message sent from web page.
     * @throws JSONException Error when parsing the message.
     */
    public final void dispatch(JsMessage message) throws JSONException {
        // A message without a function name is answered with an error code and never reaches the
        // main thread.
        if (TextUtils.isEmpty(message.func)) {
            sendCallback(message.clientId,
                    JsMessage.JsErrorCode.NO_FUNC);
            return;
        }
        runOnMainThread(new ToastRunnable(this, message));
    }

    /**
     * Parse errors are answered with BAD_FORMAT only when the client id was already read.
     */
    private void handleMessage(String param) {
        String clientId = null;
        try {
            JSONObject json = new JSONObject(param);
            clientId = json.getString("clientId");
            if (TextUtils.isEmpty(clientId)) {
                return;
            }

            // getJSONObject throws if param is missing, so the instanceof fallback to null never
            // applies.
            Object jsonParam = json.getJSONObject("param");
            JSONObject js = jsonParam instanceof JSONObject ? (JSONObject) jsonParam : null;
            // Generate and send the task.
            JsMessage message = new JsMessage("call");
            message.func = json.getString("func");
            message.bundleName = json.getString("bundleName");
            message.param = js;
            message.clientId = clientId;
            dispatch(message);
        } catch (Exception e) {
            if (!TextUtils.isEmpty(clientId)) {
                try {
                    sendCallback(clientId, JsMessage.JsErrorCode.BAD_FORMAT);
                } catch (JSONException e1) {
                }
            }
        }
    }

    private int handleToast(JsMessage msg) {
        if (msg != null && "toast".equals(msg.func)) {
            JSONObject param = msg.param;
            String text = param.optString("content");
            int delay = param.optInt("duration");
            // Durations below 2500 ms use the short toast and longer ones the long toast. The
            // timer delay is the toast constant, not milliseconds.
            int duration = delay < 2500 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;

            Toast.makeText(context, text, duration).show();
            new Timer().schedule(new ToastTimerTask(this, msg), duration);
        }
        return JsMessage.JsErrorCode.OK;
    }

    private void showToast(final JsMessage msg) {
        JSONObject param = msg.param;
        String text = param.optString("content");
        int delay = param.optInt("duration");
        int duration = delay < 2500 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;

        Toast.makeText(context, text, duration).show();
        new Timer().schedule(new ToastTimerTask(this, msg), duration);
    }

    /**
     * Runs at once on the main thread; otherwise it is posted to the main looper.
     */
    private static void runOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    // Runs a page call on the main thread, and answers a toast call once it has shown
    private static final class ToastRunnable implements Runnable {
        private final JsCallDispatcher dispatcher;
        private final JsMessage message;

        ToastRunnable(JsCallDispatcher dispatcher, JsMessage message) {
            this.dispatcher = dispatcher;
            this.message = message;
        }

        @Override
        public void run() {
            dispatcher.handleToast(message);
        }
    }

    private static final class ToastTimerTask extends java.util.TimerTask {
        private final JsCallDispatcher dispatcher;
        private final JsMessage message;

        ToastTimerTask(JsCallDispatcher dispatcher, JsMessage message) {
            this.dispatcher = dispatcher;
            this.message = message;
        }

        @Override
        public void run() {
            try {
                dispatcher.sendCallback(message.clientId, JsMessage.JsErrorCode.OK);
            } catch (JSONException ignored) {
            }
        }
    }
}
