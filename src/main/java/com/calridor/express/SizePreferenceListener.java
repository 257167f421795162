/*
 * Keeps a list preference's summary showing the label of the value just chosen.
 */
package com.calridor.express;

import android.preference.ListPreference;
import android.preference.Preference;

/** The save size summary follows the chosen entry. */
class SizePreferenceListener implements Preference.OnPreferenceChangeListener {
	SizePreferenceListener(SettingPreferences activity) {
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		ListPreference list = (ListPreference) preference;
		// findIndexOfValue gives the new value's position, and that index picks the matching entry
		// label.
		list.setSummary(list.getEntries()[list.findIndexOfValue((String) newValue)]);
		return true;
	}
}
