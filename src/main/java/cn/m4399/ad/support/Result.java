/*
 * Carries an outcome code, a success flag and a message, optionally with a payload of type Data.
 * Messages come either as text or as a string resource resolved through AppContextHolder at
 * construction time, and the copy constructors take the code, flag and message from another
 * result. The payload is transient, so Java serialization keeps only code, message and flag. OK
 * and BAD are shared ready-made results without data.
 */
package cn.m4399.ad.support;

import android.content.Context;

import java.io.Serializable;

public class Result<Data> implements Serializable {
    // Normal status
    public static final int SUCCESS = 0;

    // Abnormal status
    public static final int CANCELLED = 1;
    public static final int PROCESSING = 2;
    public static final int FAILED = 3;
    public static final int ABORTED = 4;
    public static final int ERROR_ARGS = 15;
    public static final int NETWORK_ERROR = 199;
    // Response error
    public static final int RESPONSE_PARSE_ERROR = 101;

    public static final int NETWORK_SUCCESS = 100;

    /**
     * Shared instances built without data, so getData on them returns null.
     */
    public static final transient Result<Void> OK = new Result<>(SUCCESS, true, "success");
    public static final transient Result<Void> BAD = new Result<>(FAILED, false, "failed");

    private final int mCode;
    private final String mMessage;
    private final boolean mSuccess;

    /**
     * Transient, so it is dropped by serialization and a deserialized result has null data.
     */
    private transient Data mData;

    public int getCode() {
        return mCode;
    }

    public final Data getData() {
        return mData;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    @Override
    public String toString() {
        return "Result{" +
                "mCode=" + mCode +
                ", mMessage='" + mMessage + '\'' +
                ", mSuccess=" + mSuccess +
                ", mData=" + mData +
                '}';
    }

    public Result(int code, boolean success, String message) {
        mCode = code;
        mMessage = message;
        mSuccess = success;
    }

    /**
     * The resource is resolved once here; with no application context the message becomes Unknown
     * error instead.
     */
    public Result(int code, boolean success, int resId) {
        mCode = code;
        mSuccess = success;
        Context ctx = AppContextHolder.getContext();
        if (ctx == null) {
            mMessage = "Unknown error";
        } else {
            mMessage = ctx.getString(resId);
        }
    }

    public Result(int code, boolean success, String message, Data data) {
        this(code, success, message);
        mData = data;
    }

    public Result(int code, boolean success, int resId, Data data) {
        this(code, success, resId);
        mData = data;
    }

    /**
     * Copies code, flag and message but not data; use the two-argument form to attach a new
     * payload.
     */
    public Result(Result<?> baseResult) {
        this(baseResult.mCode, baseResult.mSuccess, baseResult.mMessage);
    }

    public Result(Result<?> baseResult, Data data) {
        this(baseResult);
        mData = data;
    }
}
