/*
 * Reads and writes boolean flags in the shared settings file from PreferenceUtils; each flag reads
 * false until something stores it under its key.
 */
package com.calridor.utilities;

import android.content.Context;

/**
 * Debug and stage flags, kept in the settings file.
 */
public class DebugSettings {
	public static boolean isDebugMode(Context context) {
		return PreferenceUtils.getPreferences(context).getBoolean("debug.mode", false);
	}

	public static void setDebugMode(Context context, boolean on) {
		// apply saves to disk in the background, while later reads see the new value at once.
		PreferenceUtils.getPreferences(context).edit().putBoolean("debug.mode", on).apply();
	}

	public static boolean isStageMode(Context context) {
		return PreferenceUtils.getPreferences(context).getBoolean("debug.stage", false);
	}
}
