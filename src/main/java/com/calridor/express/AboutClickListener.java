/*
 * Opens AboutActivity from the settings screen.
 */
package com.calridor.express;

import android.content.Intent;
import android.preference.Preference;

import com.calridor.expresshl.R;

/** Opens the about screen. */
class AboutClickListener implements Preference.OnPreferenceClickListener {
	private final SettingPreferences activity;

	AboutClickListener(SettingPreferences activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.startActivity(new Intent(activity, AboutActivity.class));
		// Slides the new screen in from below while the settings screen holds still.
		activity.overridePendingTransition(R.anim.in_up, R.anim.hold);
		// Returning true marks the click as handled.
		return true;
	}
}
