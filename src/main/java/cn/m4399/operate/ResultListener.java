package cn.m4399.operate;

/**
 * A one-key login step's outcome: code 0 is success.
 */
public interface ResultListener {
    void onResult(long code, String message);
}
