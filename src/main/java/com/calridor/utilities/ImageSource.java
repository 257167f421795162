package com.calridor.utilities;

import android.net.Uri;

/**
 * A photo already on the device (the last camera capture) for ImageLoader to open.
 */
public class ImageSource {
	private final Uri uri;

	public ImageSource(Uri uri) {
		this.uri = uri;
	}

	public Uri getUri() {
		return uri;
	}
}
