/*
 * Shows toasts only while a process-wide flag is on; the flag starts false, so nothing appears
 * until setEnabled(true) is called.
 */
package com.calridor.utilities;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user, shown only while enabled.
 */
public class ToastUtils {
	private static boolean enabled;

	public static void setEnabled(boolean enabled) {
		ToastUtils.enabled = enabled;
	}

	public static void showToast(Context context, String message) {
		showToast(context, message, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String message, int duration) {
		// When the flag is off the call is dropped, not queued for later.
		if (enabled) {
			Toast.makeText(context, message, duration).show();
		}
	}
}
