/*
 * Forwards a click to the startup activity's openCamera; the listener keeps only the activity from
 * its constructor arguments.
 */
package com.calridor.express;

import android.view.View;

/** Opens the camera. */
class TakePhotoClickListener implements View.OnClickListener {
	private final StartupActivity activity;

	TakePhotoClickListener(StartupActivity activity, View view) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openCamera();
	}
}
