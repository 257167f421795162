/*
 * Sends a tap on its view to StartupActivity.openPhotos.
 */
package com.calridor.express;

import android.view.View;

/** Opens the gallery. */
class ChoosePhotoClickListener implements View.OnClickListener {
	private final StartupActivity activity;

	ChoosePhotoClickListener(StartupActivity activity, View view) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openPhotos();
	}
}
