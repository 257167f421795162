package com.calridor.utilities;

import android.util.Log;

import com.calridor.express.AnalyticsTracker;

/**
 * Error reports, written to the log under their own tag.
 */
public class CrashReporter {
	private static final String TAG = "CalridorCrash";

	public static void report(String stackTrace) {
		Log.e(TAG, stackTrace);
	}

	public static void logError(String message) {
		Log.e(TAG, message);
	}

	/** The name reports give an effect category; the tracker's name for it. */
	public static String getCategoryName(int categoryId) {
		return AnalyticsTracker.getCategoryName(categoryId);
	}
}
