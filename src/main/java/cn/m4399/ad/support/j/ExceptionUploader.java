/*
 * Sends crash reports in the background: doInBackground lists the dir given as the first param,
 * posts every file ending in .exception to the url given as the second, and deletes a file only
 * when its post got HTTP 200. Files whose post failed stay in the dir for a later run.
 */
package cn.m4399.ad.support.j;

import android.os.AsyncTask;

import cn.m4399.ad.support.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts each saved crash report of a dir to the url (params: dir, url) and deletes the ones the
 * server took.
 */
class ExceptionUploader extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... params) {
        File[] reports = new File(params[0]).listFiles();
        // listFiles gives null when the dir is missing or is not a dir, and the null check then
        // ends the loop with nothing sent.
        for (int i = 0; reports != null && i < reports.length; i++) {
            if (reports[i].getName().endsWith(".exception") && upload(reports[i], params[1])) {
                Logger.debug("Uploaded crash report %s: %s", reports[i].getName(), reports[i].delete());
            }
        }
        return null;
    }

    private boolean upload(File report, String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            byte[] buffer = new byte[8192];
            try (InputStream in = new FileInputStream(report); OutputStream out = connection.getOutputStream()) {
                // Copies the file body in 8 KB chunks until read returns -1 at its end.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            // Reading the response code sends the request. Any other status, a timeout (30 seconds
            // each for connect and read) or an I/O error counts as a failure.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            Logger.warn("Upload crash report failed: %s", e);
            return false;
        }
    }
}
