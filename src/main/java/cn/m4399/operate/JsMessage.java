package cn.m4399.operate;

import org.json.JSONObject;

/**
 * A message between the SDK and a web page: a "call" from the page or a "callback" to it.
 */
public class JsMessage {
    final String type;
    String func;
    String bundleName;
    JSONObject param;
    String clientId;

    public JsMessage(String type) {
        this.type = type;
    }

    /**
     * Callback states; the page receives the code minus one, so OK reaches it as 0.
     */
    public static final class JsErrorCode {
        /**
         * Sent as code minus one: OK 1 gives 0, NO_FUNC 2 gives 1, BAD_FORMAT 3 gives 2.
         */
        public static final int OK = 1;
        public static final int NO_FUNC = 2;
        public static final int BAD_FORMAT = 3;
    }
}
