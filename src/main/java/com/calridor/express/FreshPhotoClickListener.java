/*
 * Turns a click on the home screen's fresh-photo preview into an editor launch for that media
 * store image.
 */
package com.calridor.express;

import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/** Opens the editor on the fresh photo shown, if any. */
class FreshPhotoClickListener implements View.OnClickListener {
	private final StartupActivity activity;

	FreshPhotoClickListener(StartupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// -1 means no fresh photo is shown, so the click does nothing.
		if (activity.freshPhotoId == -1) return;
		// The URI is the external images collection with the photo id appended; the explicit class
		// targets the editor and the action marks the fresh source.
		activity.startActivity(new Intent("com.calridor.OMatic.action.open.from.fresh",
				ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, activity.freshPhotoId),
				activity, CalridorExpressActivity.class));
	}
}
