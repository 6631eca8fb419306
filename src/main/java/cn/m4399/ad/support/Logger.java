/*
 * Writes tagged log lines for the library, each prefixed with the thread id and with the calling
 * class and method found from the current stack. setup must run before configureLevel, as it fixes
 * the tag and the debugEnabled flag that configureLevel reads. debugEnabled gates the debug and
 * warnObject output, while logLevel gates error and infoObject. Debug output passes through
 * printLong so that long messages are split into chunks, and every method writes at error priority
 * except fatal.
 */
package cn.m4399.ad.support;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class Logger {

    private static String tag;
    private static boolean debugEnabled;
    private static int logLevel;

    /**
     * The tag is the upper-cased name; debug output turns on when the platform allows VERBOSE for
     * that tag or the level text is debug, in any case.
     */
    static void setup(String name, String level) {
        tag = name.toUpperCase();
        debugEnabled = Log.isLoggable(tag, Log.VERBOSE) || "debug".equalsIgnoreCase(level);
    }

    public static void error(String format, Object... args) {
        // logLevel is 0 until configureLevel runs, so this logs; afterwards it logs for DEBUG (3)
        // or VERBOSE (2) and stays silent for INFO (4).
        if (Log.DEBUG >= logLevel) {
            Log.e(tag, format(format, args));
        }
    }

    public static void warnObject(Object object) {
        if (debugEnabled) {
            printLong(format("%s", object));
        }
    }

    public static void errorAlways(String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public static void debug(String format, Object... args) {
        if (debugEnabled) {
            printLong(format(format, args));
        }
    }

    public static void fatal(String format, Object... args) {
        Log.wtf(tag, format(format, args));
    }


    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void errorObject(Object object) {
        String string = (null == object) ? ("null") : (object.toString());
        Log.e(tag, format("%s", string));
    }

    static void configureLevel(boolean verbose) {
        // verbose wins; otherwise the debug flag from setup picks VERBOSE over INFO.
        logLevel = (verbose) ? Log.DEBUG : ((debugEnabled) ? Log.VERBOSE : Log.INFO);
    }

    public static void warn(String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    private static void printLong(String msg) {
        // Splits into 4000-character pieces: a 9000-character message prints ranges 0-4000,
        // 4000-8000 and 8000-9000, and anything under 4000 prints once.
        int i = 0, pos = 4000, maxLogPrintLength = 4000, length = msg.length();
        if (length < maxLogPrintLength) {
            Log.e(tag, msg);
        } else {
            while (i < length) {
                if (length > pos) {
                    Log.e(tag, msg.substring(i, pos));
                    i = pos;
                    pos = pos + maxLogPrintLength;
                } else {
                    Log.e(tag, msg.substring(i, length));
                    i += length;
                }
            }
        }
    }

    public static void infoObject(Object object) {
        if (Log.DEBUG >= logLevel) {
            String string = (null == object) ? "null" : object.toString();
            Log.e(tag, format("%s", string));
        }
    }

    private static String format(String format, Object... args) {
        String msg = format;
        // A varargs call with no arguments passes an empty array, not null, so the message still
        // goes through String.format and any percent sign in it is read as a format sign.
        if (null != args) {
            msg = String.format(Locale.US, format, args);
        }

        // Trace down where this logging happens and print the caller where it invokes 'Logger.xxx'.
        StackTraceElement[] stackTrace = new Throwable().fillInStackTrace().getStackTrace();
        String caller = "<unknown>";
        // Index 0 is format itself and index 1 the public Logger method that called it, so the
        // search starts at the caller.
        for (int i = 2; i < stackTrace.length; ++i) {
            if (stackTrace[i].getClass().equals(Logger.class)) {
                continue;
            }
            String className = stackTrace[i].getClassName();
            String simpleName = className.substring(className.lastIndexOf('.') + 1);
            // For an anonymous class such as NetworkConfirmDialog$1 the inner name is 1, so the
            // caller reads NetworkConfirmDialog$1.onActivityResumed; a named inner class shows
            // only its own name.
            String innerName = simpleName.substring(simpleName.lastIndexOf('$') + 1);
            // Keep the outer class name for anonymous classes.
            caller = (TextUtils.isDigitsOnly(innerName)) ? (simpleName + "." + stackTrace[i].getMethodName())
                    : innerName + "." + stackTrace[i].getMethodName();
            break;
        }

        // Yields lines such as [12] DeviceInfo.getDeviceId: Get device id failed: followed by the
        // message.
        return String.format(Locale.US, "[%d] %s: %s", Thread.currentThread().getId(), caller, msg);
    }
}
