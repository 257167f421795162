/*
 * Forwards a click to the startup activity's openCollage; the listener keeps only the activity
 * from its constructor arguments.
 */
package com.calridor.express;

import android.view.View;

/** Opens the collage selector. */
class CollageClickListener implements View.OnClickListener {
	private final StartupActivity activity;

	CollageClickListener(StartupActivity activity, View view) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openCollage();
	}
}
