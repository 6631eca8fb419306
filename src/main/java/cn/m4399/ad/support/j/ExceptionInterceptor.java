/*
 * Installs a process-wide uncaught exception handler that writes selected crash traces to files.
 * The handler chains to the handler that was there before. A trace is kept only if its text
 * contains exceptionKey. It is then formatted with device fields added once at construction and
 * written to a timestamp-named file. When installing, the code also starts ExceptionUploader on
 * the same directory with the upload URL.
 */
package cn.m4399.ad.support.j;

import android.os.Build;

import cn.m4399.ad.support.DeviceInfo;
import cn.m4399.ad.support.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Implement of ad exception interceptor
 */
public class ExceptionInterceptor implements Thread.UncaughtExceptionHandler {
    private final String exceptionDir;
    private final ReportFormatter formatter;
    private final String exceptionKey;
    /**
     * The handler that was installed before this one, called after saving so that normal crash
     * handling still happens.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler;

    private ExceptionInterceptor(
            String logDir, String exceptionKey, ReportFormatter formatter,
            Thread.UncaughtExceptionHandler defaultHandler) {
        this.exceptionDir = logDir;
        // The device fields are added once here and carried into every formatted report.
        this.formatter = formatter
                .key("device_id").value(DeviceInfo.getDeviceId())
                .key("device_model").value(Build.MODEL)
                .key("device_model_version").value(Build.VERSION.RELEASE)
                .key("device_plateform_type").value("Android")
                .key("device_sim_imsi").value(DeviceInfo.getImsi())
                .key("device_phone").value(DeviceInfo.getPhoneNumber());
        this.exceptionKey = exceptionKey;
        this.defaultHandler = defaultHandler;
    }

    public static void install(String exceptionDir, String exceptionKey,
                               String exceptionUrl, ReportFormatter formatter) {
        // If the directory cannot be created, nothing is installed and no upload is started.
        if (ensureDir(exceptionDir)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionInterceptor(
                    exceptionDir, exceptionKey, formatter,
                    Thread.getDefaultUncaughtExceptionHandler()
            ));
            new ExceptionUploader().execute(exceptionDir, exceptionUrl);
        }
    }

    private static boolean ensureDir(String dirPath) {
        File dirFile = new File(dirPath);
        if (!dirFile.exists() && !dirFile.mkdirs()) {
            Logger.error("Initialize extractTrace dir failed, self extractTrace handler unavailable");
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "ExceptionInterceptor{" +
                "mExceptionDir='" + exceptionDir + '\'' +
                ", mExceptionFormatter=" + formatter +
                ", mExceptionKey='" + exceptionKey + '\'' +
                '}';
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String traceMsg = formatStackTrace(throwable);
        // Traces that do not contain exceptionKey as a substring are not saved but are still
        // passed on.
        if (shouldSave(traceMsg)) {
            try {
                long timestamp = System.currentTimeMillis();
                // Overwrite mode with a millisecond name means two crashes in the same millisecond
                // leave only the later file.
                FileWriter fw = new FileWriter(buildFilePath(timestamp), false);
                fw.write(formatter.format(traceMsg));
                fw.close();
            } catch (IOException e) {
                Logger.warn("Write trace message failed, %s", e.getMessage());
            }
        }
        // Without this call the previous handler, and whatever crash handling it does, would be
        // skipped.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    private boolean shouldSave(String traceMsg) {
        // Re-checks the directory in case it was removed after install.
        return traceMsg.contains(exceptionKey) && ensureDir(exceptionDir);
    }

    /**
     * Build extractTrace file path
     *
     * @param timestamp The timestamp of uniq name
     * @return The extractTrace file path
     */
    private String buildFilePath(long timestamp) {
        return exceptionDir + File.separator + timestamp + ".exception";
    }

    /**
     * Extract detail of extractTrace
     *
     * @param t The extractTrace of report message
     * @return The detailed report of extractTrace
     */
    private String formatStackTrace(Throwable t) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // printStackTrace writes the full chain, including causes, so the key can match
            // anywhere in it.
            t.printStackTrace(new PrintStream(baos));
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                Logger.warn("Close stream failed: %s", e.getMessage());
            }
        }
        return baos.toString();
    }
}
