/*
 * Carries the outcome of an SDK call as a code, a success flag, a message and an optional typed
 * payload. Constructors either take the message directly or look it up by resource id, derive
 * success from the code, or copy another result's status while attaching new data. Codes fall into
 * two consecutive blocks, a general block from 0 and an auth block from 180. Only the payload can
 * change after construction, and only through constructors, so the status of a shared instance
 * stays fixed.
 */
package cn.m4399.operate;

import java.io.Serializable;

/**
 * Wrap the callback result from the framework.
 *
 * 基础的结果定义类，用于回调信息处理
 */
public class ApiResult<Data> implements Serializable {
    /**
     * General codes count up by one: PENDING 1, NETWORK_ERROR 2, FAILED 3, TIMEOUT 4, CANCELED 5,
     * PARSE_ERROR 6, SERVER_ERROR 7, LOCAL_ERROR 8, NOT_LOGGED_IN 9. SUCCESS and ERROR are aliases
     * for 0 and 3.
     */
    public static final int CODE_DEFAULT = 0;
    public static final int CODE_PENDING = CODE_DEFAULT + 1;
    public static final int CODE_NETWORK_ERROR = CODE_PENDING + 1;
    public static final int CODE_FAILED = CODE_NETWORK_ERROR + 1;
    public static final int CODE_TIMEOUT = CODE_FAILED + 1;
    public static final int CODE_CANCELED = CODE_TIMEOUT + 1;
    public static final int CODE_PARSE_ERROR = CODE_CANCELED + 1;
    public static final int CODE_SERVER_ERROR = CODE_PARSE_ERROR + 1;
    public static final int CODE_LOCAL_ERROR = CODE_SERVER_ERROR + 1;
    public static final int CODE_NOT_LOGGED_IN = CODE_LOCAL_ERROR + 1;
    public static final int CODE_SUCCESS = CODE_DEFAULT;
    public static final int CODE_ERROR = CODE_FAILED;

    /**
     * Auth codes run from 180 to 188, with RETRY at 181 and UNKNOWN at 188; isRetryable tests this
     * span.
     */
    public static final int CODE_AUTH_START = 180;
    public static final int CODE_AUTH_RETRY = CODE_AUTH_START + 1;
    public static final int CODE_AUTH_TIMEOUT = CODE_AUTH_RETRY + 1;
    public static final int CODE_AUTH_DENIED = CODE_AUTH_TIMEOUT + 1;
    public static final int CODE_AUTH_LIMIT = CODE_AUTH_DENIED + 1;
    public static final int CODE_AUTH_EXPIRED = CODE_AUTH_LIMIT + 1;
    public static final int CODE_AUTH_INVALID = CODE_AUTH_EXPIRED + 1;
    public static final int CODE_AUTH_BANNED = CODE_AUTH_INVALID + 1;
    public static final int CODE_AUTH_UNKNOWN = CODE_AUTH_BANNED + 1;

    /**
     * These shared results carry null data. Statics are not serialized, so the transient marker
     * has no effect on them.
     */
    public static final transient ApiResult<Void> SUCCESS = new ApiResult<Void>(CODE_DEFAULT, true,
            "success");
    public static final transient ApiResult<Void> FAILURE = new ApiResult<Void>(CODE_FAILED, false,
            "failed");

    private final int code;
    private final boolean success;
    private final String message;
    /**
     * Java serialization drops the payload, so a deserialized result always has null data.
     */
    private transient Data data;

    public ApiResult(int code, boolean success, String message) {
        this.code = code;
        this.message = message;
        this.success = success;
    }

    public ApiResult(int code, boolean success, int messageId) {
        this(code, success, ResUtils.getStringById(messageId));
    }

    public ApiResult(int code, boolean success, String message, Data data) {
        this(code, success, message);
        this.data = data;
    }

    public ApiResult(int code, boolean success, int messageId, Data data) {
        this(code, success, messageId);
        this.data = data;
    }

    /**
     * Success follows the code alone: 0 gives true, and any other code, such as 3, gives false.
     * The message is empty.
     */
    public ApiResult(int code, Data data) {
        this(code, code == CODE_SUCCESS, "", data);
    }

    /**
     * Copies only the status; the new result starts with null data.
     */
    public ApiResult(ApiResult<?> result) {
        this.code = result.code;
        this.message = result.message;
        this.success = result.success;
    }

    public ApiResult(ApiResult<?> r, Data data) {
        this(r);
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public final Data getData() {
        return data;
    }

    /**
     * True for 181 through 188. That excludes CODE_AUTH_START (180) and every general code.
     */
    public boolean isRetryable() {
        return (code >= CODE_AUTH_RETRY && code <= CODE_AUTH_UNKNOWN);
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Short-form aliases that return the same fields as the getters.
     */
    public boolean success() {
        return success;
    }

    public Data data() {
        return data;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    @Override
    public String toString() {
        return "Result{" +
                "mCode=" + code +
                ", mMessage='" + message + '\'' +
                ", mSuccess=" + success +
                ", mData=" + data +
                '}';
    }
}
