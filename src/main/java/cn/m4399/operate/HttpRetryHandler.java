/*
 * Decides, for Apache HttpClient, whether a request that failed with an IOException is sent again.
 */
package cn.m4399.operate;

import java.io.IOException;
import java.net.SocketException;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

public class HttpRetryHandler implements HttpRequestRetryHandler {
    static final String TAG = HttpRetryHandler.class.getSimpleName();

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        // executionCount is the number of attempts made so far, so a request runs at most three
        // times.
        if (executionCount >= 3) {
            // 如果超过最大重试次数, 那么就不要继续了
            return false;
        }
        if (exception instanceof NoHttpResponseException) {
            // 如果服务器丢掉了连接, 那么就重试
            return true;
        }
        // Socket and SSL errors are retried only when the message contains "Broken pipe". Others,
        // such as a reset or a null message, fall through to false.
        if (exception instanceof SocketException || exception instanceof SSLException) {
            if (exception.getMessage() != null && exception.getMessage().contains("Broken pipe")) {
                // 处理客户端错误, 如, java.net.SocketException: Broken pipe
                return true;
            }
        }

        return false;
    }
}
