/*
 * Launches the settings activity class held by the startup screen from its about icon.
 */
package com.calridor.express;

import android.content.Intent;
import android.view.View;

import com.calridor.expresshl.R;

/** Opens the settings screen from the home screen's about icon. */
class StartupAboutClickListener implements View.OnClickListener {
	private final StartupActivity activity;

	StartupAboutClickListener(StartupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, activity.settingsActivityClass));
		// This must follow startActivity, so that the in_up and hold animations replace the
		// default transition.
		activity.overridePendingTransition(R.anim.in_up, R.anim.hold);
	}
}
