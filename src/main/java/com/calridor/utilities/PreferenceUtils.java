package com.calridor.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings file, the one SettingPreferences writes.
 */
public class PreferenceUtils {
	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("calridor.express", Context.MODE_PRIVATE);
	}
}
