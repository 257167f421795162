package com.calridor.utilities;

import android.util.Log;

/**
 * Logging under one tag. The "values" forms join their arguments with spaces.
 */
public class LogUtils {
	private static final String TAG = "Calridor";

	public static void log(Object... values) {
		Log.d(TAG, join(values));
	}

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	public static void debug(Object... values) {
		Log.d(TAG, join(values));
	}

	public static void debugValues(Object... values) {
		Log.d(TAG, join(values));
	}

	public static void info(String message) {
		Log.i(TAG, message);
	}

	/** Logs an error when the condition does not hold. */
	public static void assertTrue(boolean condition, String message) {
		if (!condition) {
			Log.e(TAG, "Assertion failed: " + message);
		}
	}

	private static String join(Object[] values) {
		StringBuilder sb = new StringBuilder();
		if (values != null) {
			for (Object v : values) {
				sb.append(sb.length() == 0 ? "" : " ").append(v);
			}
		}
		return sb.toString();
	}
}
