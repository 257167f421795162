/*
 * Handles the settings entry for the more-apps page by sending a view intent for the URL held in a
 * string resource.
 */
package com.calridor.express;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.calridor.expresshl.R;

/** Opens the more-apps page in a browser. */
class MoreAppsClickListener implements Preference.OnPreferenceClickListener {
	private final SettingPreferences activity;

	MoreAppsClickListener(SettingPreferences activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.about_more_apps_url))));
		// Returning true tells the preference the click was handled.
		return true;
	}
}
