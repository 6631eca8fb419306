package cn.m4399.operate;

/**
 * This is to consume the result of call.
 */
public interface ResultConsumer<T> {
    /**
     * Receives the outcome of one call.
     */
    void onResult(ApiResult<T> apiResult);
}
