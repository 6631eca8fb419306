/*
 * Uploads the newest past log and deletes older log files from one directory. Names are sorted so
 * the last is newest. Today's file is always kept, and the uploaded file is kept when its upload
 * fails. cleanOldLogs is synchronized, so overlapping calls on one cleaner run one at a time.
 * startCleanThread runs the work on a new thread through LogCleanTask.
 */
package cn.m4399.operate;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogFileCleaner {
    private File logDir = null;
    private LogUploader uploader = null;

    public LogFileCleaner(String logPath, LogUploader uploader) {
        this.logDir = new File(logPath);
        this.uploader = uploader;
    }

    /**
     * Builds {"type":"id","error":text}; if building fails, an empty string is returned instead.
     */
    private static String buildErrorJson(String jsonErr) {
        String ret = "";
        JSONObject error = new JSONObject();
        try {
            error.put("type", "id");
            error.put("error", jsonErr);
            ret = error.toString();
        } catch (Exception e) {
            // fall back to an empty payload
        }
        return ret;
    }

    private static void runCleanup(LogFileCleaner cleaner) throws JSONException {
        cleaner.cleanOldLogs();
    }

    private void startCleanThread() {
        Thread t = new Thread(new LogCleanTask(this));
        t.start();
    }

    final synchronized void cleanOldLogs() throws JSONException {
        // 0. check validity
        if (this.logDir == null) {
            return;
        }
        // An empty or missing directory means there is nothing to upload or delete.
        if (!logDir.exists() || !logDir.isDirectory() || logDir.list().length == 0) {
            return;
        }

        // 1. sort asc
        List<String> names = new ArrayList<String>();
        for (String n : this.logDir.list()) {
            names.add(n);
        }
        // Lexicographic order puts yyyyMMdd.log names in date order, so the last name is the
        // newest.
        Collections.sort(names);

        // 2. delete old files
        // the newest file before today's log is the one to upload
        String lastFileName = names.get(names.size() - 1);
        // if file in last is current, then find previous one.
        int deleteBound = names.size();
        Date today = Calendar.getInstance().getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String curTime = format.format(today);
        // For example, with sorted names A, B and today's T: the upload reads B and deleteBound
        // becomes 2. If the upload fails, the bound drops to 1 and only A is deleted.
        if (lastFileName.equals(curTime + ".log")) {
            // only today's log exists
            if (names.size() < 2) {
                return;
            }
            lastFileName = names.get(names.size() - 2);
            deleteBound--;
        }
        String errJson = buildErrorJson(FileUtils.readFileText(logDir.getAbsolutePath(),
                lastFileName));
        // if upload failed, don't delete it.
        if (!uploader.upload(errJson)) {
            deleteBound--;
        }

        // Deletes the first deleteBound names; a false result from delete is ignored.
        for (int i = 0; i < deleteBound; i++) {
            String logName = names.get(i);
            File f = new File(this.logDir, logName);
            f.delete();
        }
    }
}
