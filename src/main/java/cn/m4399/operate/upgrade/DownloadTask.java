/*
 * Downloads one file over HTTP into a target path on a background thread and checks it against an
 * expected MD5, reporting to a ResultCallback. doInBackground reads its arguments strictly in the
 * order url, target path, MD5. It skips the network when the file already matches; otherwise it
 * streams the body into the file, publishing byte counts as it goes, and then checks the MD5
 * again. AsyncTask delivers the progress and the final ApiResult to the listener on the main
 * thread.
 */
package cn.m4399.operate.upgrade;

import android.os.AsyncTask;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.Md5Utils;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one upgrade file, apk or patch. Arguments: url, target path, expected MD5. Result code
 * 0: downloaded and its MD5 matches; -1: the file at the target path was already complete.
 */
class DownloadTask extends AsyncTask<String, Long, ApiResult<Void>> {
    private final ResultCallback<Void> listener;

    DownloadTask(ResultCallback<Void> listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onComplete();
    }

    @Override
    protected ApiResult<Void> doInBackground(String... args) {
        String url = args[0];
        String target = args[1];
        String md5 = args[2];
        // A target that already has the expected MD5 returns code -1 at once, with no connection
        // made.
        if (Md5Utils.checkMd5(target, md5)) {
            return new ApiResult<>(-1, true, ResUtils.getStringId("m4399_download_success_already"));
        }

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // On any status other than 200 it returns before the target file is opened, so an
            // existing file stays as it is.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new ApiResult<>(ApiResult.CODE_SERVER_ERROR, false, ResUtils.getStringId("m4399_download_error_head"));
            }
            // HttpURLConnection gives -1 when the length is unknown, so total can reach the
            // listener as -1.
            long total = connection.getContentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            // FileOutputStream truncates the target. try-with-resources closes both streams before
            // the MD5 check below, so that check reads every written byte.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // This passes the running count first and the total second; for example, after
                    // two full reads of 8192 bytes the call is (16384, total).
                    publishProgress(done, total);
                }
            }
        } catch (IOException e) {
            // Any IOException here ends with a network error, whether it comes from connecting,
            // reading or writing. A partly written file is left behind, and on the next run it
            // fails the first MD5 check and is downloaded again.
            return new ApiResult<>(ApiResult.CODE_NETWORK_ERROR, false, ResUtils.getStringId("m4399_download_error_io"));
        } finally {
            // The finally block disconnects on every path, including the early return on a non-200
            // status.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return Md5Utils.checkMd5(target, md5) ? new ApiResult<Void>(0, true, "")
                : new ApiResult<Void>(ApiResult.CODE_FAILED, false, ResUtils.getStringId("m4399_download_error_md"));
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        // values[0] is the bytes written so far and values[1] the content length, in the order
        // publishProgress sends them.
        listener.onProgress(values[0], values[1]);
    }

    @Override
    protected void onPostExecute(ApiResult<Void> result) {
        listener.onResponse(result);
    }
}
