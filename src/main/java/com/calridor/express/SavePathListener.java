package com.calridor.express;

import android.preference.Preference;

import java.io.File;

/** Takes a save folder only if it can be written; otherwise shows the file_can_not_write dialog. */
class SavePathListener implements Preference.OnPreferenceChangeListener {
	private final SettingPreferences activity;

	SavePathListener(SettingPreferences activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		File dir = new File((String) newValue);
		if (!dir.isDirectory() || !dir.canWrite()) {
			activity.showDialog(SettingPreferences.FILE_CANNOT_SAVE_DIALOG);
			return false;
		}
		preference.setSummary(dir.getPath());
		return true;
	}
}
