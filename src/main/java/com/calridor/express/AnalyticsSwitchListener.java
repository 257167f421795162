package com.calridor.express;

import android.preference.Preference;

/** Turns event tracking on or off with the switch. */
class AnalyticsSwitchListener implements Preference.OnPreferenceChangeListener {
	AnalyticsSwitchListener(SettingPreferences activity) {
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		AnalyticsTracker.setEnabled((Boolean) newValue);
		return true;
	}
}
