package cn.m4399.operate;

import org.json.JSONException;

/**
 * 请求的接口
 */
public interface RequestExecutor {

    /**
     * 对充值结果进行处理，出错则抛出异常
     *
     * @param data 充值返回数据
     *
     * @return 充值结果
     *
     * @throws JSONException
     */
    boolean parseResponse(String data) throws JSONException;

    /**
     * 启动请求
     *
     * @param request 请求对象
     *
     * @return 响应对象
     *
     * @throws InterruptedException
     */
    UploadResult execute(UploadRequest request) throws InterruptedException;
}
