/*
 * Probes the primary URL on the SDK executor with a HEAD request and posts the choice through the
 * main looper, so the consumer runs on the UI thread. The backup URL is taken without a probe.
 */
package cn.m4399.operate;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Answers the primary URL when it can be reached, else the backup one.
 */
public class UrlChooser {
    private static final int PROBE_TIMEOUT = 5000;

    public static void choose(final ResultConsumer<String> consumer, final String url, final String backupUrl) {
        OperateSdk.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The primary wins when it is reachable or when there is no backup; an unreachable
                // primary with a backup gives the backup.
                String chosen = reachable(url) || TextUtils.isEmpty(backupUrl) ? url : backupUrl;
                // If both URLs are empty, the result is a failure instead of an empty success.
                final ApiResult<String> result = TextUtils.isEmpty(chosen)
                        ? new ApiResult<String>(ApiResult.CODE_FAILED, false, "", null)
                        : new ApiResult<>(ApiResult.CODE_SUCCESS, true, "", chosen);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        consumer.onResult(result);
                    }
                });
            }
        });
    }

    private static boolean reachable(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(PROBE_TIMEOUT);
            connection.setReadTimeout(PROBE_TIMEOUT);
            connection.setRequestMethod("HEAD");
            // Any status below 400 counts as reachable: a 301 does, a 404 does not. A malformed
            // URL, a timeout or an IO error gives false.
            return connection.getResponseCode() < 400;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
