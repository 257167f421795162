/*
 * Records a settings event with the preference's key and new value. It then returns true so that
 * the change is kept.
 */
package com.calridor.express;

import android.preference.Preference;

/** Stores the camera-at-launch switch and tracks the choice. */
class CameraModeListener implements Preference.OnPreferenceChangeListener {
	CameraModeListener(SettingPreferences activity) {
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		AnalyticsTracker.trackEvent("settings", preference.getKey(), String.valueOf(newValue));
		return true;
	}
}
