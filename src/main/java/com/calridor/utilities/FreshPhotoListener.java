package com.calridor.utilities;

import android.graphics.Bitmap;

/**
 * Told the newest photo found by FreshPhotoTask; id -1 and a null bitmap when there is none.
 */
public interface FreshPhotoListener {
	void onFreshPhotoLoaded(Bitmap bitmap, long resourceId, int rotation);
}
