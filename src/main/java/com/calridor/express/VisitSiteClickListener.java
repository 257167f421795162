/*
 * Handles the settings entry for the web site: the URL comes from a string resource and opens
 * through a view intent.
 */
package com.calridor.express;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.calridor.expresshl.R;

/** Opens the web site in a browser. */
class VisitSiteClickListener implements Preference.OnPreferenceClickListener {
	private final SettingPreferences activity;

	VisitSiteClickListener(SettingPreferences activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.about_calridor_com_url))));
		// Returning true tells the preference the click was handled.
		return true;
	}
}
