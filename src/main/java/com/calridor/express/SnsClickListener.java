/*
 * Signs out of the sharing service whose settings entry was clicked.
 */
package com.calridor.express;

import android.preference.Preference;

import com.calridor.share.ShareService;

/** Logs out of the service and disables its entry. */
class SnsClickListener implements Preference.OnPreferenceClickListener {
	private final Preference preference;
	private final ShareService service;

	SnsClickListener(SettingPreferences activity, Preference preference, ShareService service) {
		this.preference = preference;
		this.service = service;
	}

	@Override
	public boolean onPreferenceClick(Preference p) {
		service.logOut();
		// The preference stored at construction is the one disabled, which greys out its entry.
		preference.setEnabled(false);
		// Returning true marks the click as handled.
		return true;
	}
}
