package cn.m4399.operate;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * Generate logs.
 * 
 * Work flow:
 * 1. Logger.init(TAG, DEBUG)
 * 2. Logger.configureLevel(boolean): force output
 * 
 *
 */
public class Logger {
	private static final int MAX_CHUNK_LENGTH = 4000;
	private static boolean debugEnabled;
	private static int level;
	private static String tag;

    /**
     * @param debugging when true, output by level 'debug'.
     */
    static void init(String tag, String debugging) {
        // init tag
        Logger.tag = tag.toUpperCase();

        // init debug flag, Can only output log to logcat when debugEnabled be
        // true.
        debugEnabled = Log.isLoggable(Logger.tag, Log.VERBOSE);
        if ("debug".equalsIgnoreCase(debugging)) {
            debugEnabled = true;
        }
    }

	/**
	 * Enable or disable all logs.
	 * 
	 * @param enable True for output all logs.
	 */
	static void configureLevel(boolean enable) {
		if (enable) { // Enable logs output forcibly
			Logger.level = Log.DEBUG;
		} else { // Disable all logs and enable them by configuration.
			Logger.level = isDebugEnabled() ? Log.VERBOSE : Log.INFO;
		}
	}

    public static boolean isDebugEnabled() {
        return Logger.debugEnabled;
    }

    static void setDebuggable(boolean debuggable) {
        debugEnabled = debuggable;
    }

    public static void print(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tipsFormat, Object... params) {
        debugFormat(tipsFormat, params);
    }

    public static void verbose(String tipsFormat, Object... params) {
        debugFormat(tipsFormat, params);
    }

    public static void info(String tipsFormat, Object... params) {
        Log.i(tag, formatMessage(tipsFormat, params));
    }

    public static void warn(String tipsFormat, Object... params) {
        warnFormat(tipsFormat, params);
    }

    public static void error(String tipsFormat, Object... params) {
        errorFormat(tipsFormat, params);
    }

    public static void e(String tipsFormat, Object... params) {
        errorFormat(tipsFormat, params);
    }

	/**
	 * Logs assist interface.
	 * 
	 * Generate error log
	 * 
	 * @param tipsFormat log formater.
	 * @param params     log parameters.
	 */
	public static void errorFormat(String tipsFormat, Object... params) {
		Log.e(tag, formatMessage(tipsFormat, params));
	}

    public static void errorObject(Object object) {
        Log.e(tag, formatMessage("%s", String.valueOf(object)));
    }

	public static void wtfFormat(String tipsFormat, Object... params) {
		Log.wtf(tag, formatMessage(tipsFormat, params));
	}

	public static void logError(String tipsFormat, Object... params) {
		Log.e(tag, Logger.formatMessage(tipsFormat, params));
	}

	/**
	 * Generate warn log.
	 * 
	 * @param tipsFormat log formatter.
	 * @param params     log parameters.
	 */
	public static void warnFormat(String tipsFormat, Object... params) { // when level > 3, calling it is meaningless.
		if (Log.DEBUG >= level) {
			Log.e(tag, formatMessage(tipsFormat, params));
		}
	}

	/**
	 * Generate debug log.
	 * 
	 * @param tipsFormat debug formatter.
	 * @param params     log parameters.
	 */
	public static void debugFormat(String tipsFormat, Object... params) {
		if (debugEnabled) {
			logChunked(formatMessage(tipsFormat, params));
		}
	}

    public static void logObject(Object object) {
        if (Log.DEBUG >= level) {
            Log.e(tag, formatMessage("%s", String.valueOf(object)));
        }
    }

    public static void debugObject(Object object) {
        if (debugEnabled) {
            logChunked(formatMessage("%s", String.valueOf(object)));
        }
    }

	public static void wtfWithThrowable(Throwable throwable, String format, Object... params) {
		Log.wtf(tag, formatMessage(format, params), throwable);
	}

	public static void errorWithThrowable(Throwable throwable, String format, Object... params) {
		Log.e(tag, formatMessage(format, params), throwable);
	}

	// Log the message in chunked if it is long. Logcat doesn't support to output
	// long string to terminal.
	public static void logChunked(String message) {
		int len = message.length();
		if (len < MAX_CHUNK_LENGTH) {
			Log.e(tag, message);
		} else {
			int i = 0;
			while (true) {
				int beginIndex = MAX_CHUNK_LENGTH * i;
				if (beginIndex >= len) break;
				// When the left length is less than MAX_CHUNK_LENGTH, output the left.
				int endIndex = (len > beginIndex + MAX_CHUNK_LENGTH) ? beginIndex + MAX_CHUNK_LENGTH : len;
				Log.e(tag, message.substring(beginIndex, endIndex));
				i++;
			}
		}
	}

	private static String formatMessage(final String messageFormat, Object... params) {
		Throwable throwable = new Throwable();
		String formatMsg = messageFormat;
		if (params != null) {
			formatMsg = String.format(Locale.US, messageFormat, params);
		}

		String callerPosition = "<unknown>";
		StackTraceElement[] stacktraces = throwable.fillInStackTrace().getStackTrace();
		for (int i = 2; i < stacktraces.length; ++i) {
			if (stacktraces[i].getClass().equals(Logger.class)) continue;

			String className = stacktraces[i].getClassName();
			className = className.substring(className.lastIndexOf('.') + 1);
			String innerName = className.substring(className.lastIndexOf('$') + 1);
			// Anonymous classes are shown with their outer class name.
			if (TextUtils.isDigitsOnly(innerName)) {
				callerPosition = className + '.' + stacktraces[i].getMethodName();
			} else {
				callerPosition = innerName + '.' + stacktraces[i].getMethodName();
			}
			break;
		}

		return String.format(Locale.US, "[%d] %s: %s", Thread.currentThread().getId(), callerPosition, formatMsg);
	}
}
