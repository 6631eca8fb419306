/*
 * Downloads a URL into a local file on a background thread, resuming from whatever the file
 * already holds. A HEAD probe first follows 301 and 302 redirects by hand and records the final
 * URL and its Content-Length. A ranged GET then appends if the server answers 206, or rewrites the
 * file if it does not. Progress updates fire the listener's onStart, and the result code goes to
 * onFinished.
 */
package cn.m4399.ad.support.i;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import cn.m4399.ad.spi.DownloadListener;
import cn.m4399.ad.support.AppContextHolder;
import cn.m4399.ad.support.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Run with params[0] as the source URL and params[1] as the target path. The task returns one of
 * the STATUS_ constants.
 */
class DownloadTask extends AsyncTask<String, Long, Integer> {
    static final int STATUS_SUCCEED = 0;
    // The target file already has the full remote length
    static final int STATUS_ALREADY_DOWNLOADED = 1;
    static final int STATUS_FAILED = 2;

    private final DownloadListener listener;
    /**
     * The URL after redirects, written by probeContentLength; the GET uses this rather than
     * params[0].
     */
    private String url;
    /**
     * The remote size in bytes from the final HEAD response; 0 until the probe succeeds.
     */
    private long contentLength = 0;

    DownloadTask(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        File file = new File(params[1]);
        long downloadedLength = 0;
        if (file.exists()) {
            downloadedLength = file.length();
        }
        boolean succ = probeContentLength(params[0]);
        Logger.debug("+++++++++: %s, %s, %s, %s", file, downloadedLength, url, contentLength);
        // A probe failure or a zero length both count as failure; no GET is attempted.
        if (!succ || contentLength == 0) {
            return STATUS_FAILED;
        }

        // Only an exact match skips the download. A local file of any other size goes on to a
        // ranged request.
        if (contentLength == downloadedLength) {
            return STATUS_ALREADY_DOWNLOADED;
        }

        InputStream is = null;
        FileOutputStream os = null;
        try {
            HttpURLConnection connection = openConnection(url);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("GET");
            // Example: 1000 bytes on disk and a remote length of 5000 give "bytes=1000-5000".
            String downloadRange = "bytes=" + downloadedLength + "-" + contentLength;
            connection.setRequestProperty("Range", downloadRange);
            is = connection.getInputStream();
            // A 206 means the server honoured the range, so bytes are appended. Any other success
            // means the whole body is coming, so the count restarts at 0 and the file is
            // overwritten.
            boolean append = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                downloadedLength = 0;
            }
            os = new FileOutputStream(file, append);
            byte[] buf = new byte[1024 * 16];
            // This initial 0 is what makes onProgressUpdate call listener.onStart.
            publishProgress(0L, contentLength);
            for (int len; (len = is.read(buf)) != -1; ) {
                os.write(buf, 0, len);
                downloadedLength += len;
                publishProgress(downloadedLength, contentLength);
            }
            return STATUS_SUCCEED;
        } catch (Exception e) {
            Logger.warn("Download file failed: %s, %s", url, e.getMessage());
            return STATUS_FAILED;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                Logger.warn("Close stream failed: %s, %s", url, e.getMessage());
            }
        }
    }

    private boolean probeContentLength(String url) {
        try {
            HttpURLConnection httpURLConnection = openConnection(url);
            httpURLConnection.setRequestMethod("HEAD");
            int code = httpURLConnection.getResponseCode();
            // Only a 200 ends the chain. A missing Content-Length makes parseLong throw, which is
            // caught, and the method returns false.
            if (code == 200) {
                this.url = url;
                contentLength = Long.parseLong(httpURLConnection.getHeaderField("Content-Length"));
                httpURLConnection.disconnect();
                return true;
            }
            // Redirects must be followed here because openConnection turns off automatic
            // following. Each hop overwrites this.url, so it ends up holding the URL that answered
            // 200.
            if (code == 302 || code == 301) {
                this.url = httpURLConnection.getHeaderField("Location");
                if (!TextUtils.isEmpty(this.url) && probeContentLength(this.url)) {
                    httpURLConnection.disconnect();
                    return true;
                }
            }
            httpURLConnection.disconnect();
        } catch (Exception e) {
            Logger.warn("Get file content length failed: %s, %s", url, e.getMessage());
        }
        return false;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        Long progress = values[0];
        // Debug logging only happens when the byte count is a multiple of 10.
        if (Logger.isDebugEnabled() && progress % 10 == 0) {
            Logger.debug("Downloading: %s, %s", progress, values[1]);
        }
        if (progress == 0) {
            if (listener != null) {
                listener.onStart();
            }
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The listener gets the status code. With no listener, the toast is shown whatever the
        // result.
        if (listener != null) {
            listener.onFinished(result);
        } else {
            Toast.makeText(AppContextHolder.getContext(), "Download failed", Toast.LENGTH_SHORT).show();
        }
    }

    private HttpURLConnection openConnection(String url) throws IOException {
        URL mURL = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) mURL.openConnection();

        // Automatic redirects are off so that the probe can capture the final URL itself.
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(30000);
        connection.setRequestProperty("Charset", "UTF-8");
        // An empty Accept-Encoding stops transparent compression, so the bytes read match
        // Content-Length and the Range offsets.
        connection.setRequestProperty("Accept-Encoding", "");
        return connection;
    }
}
