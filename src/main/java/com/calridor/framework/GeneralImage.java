package com.calridor.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.calridor.utilities.BitmapLoader;

import java.io.IOException;

/**
 * A picked image: its source and full size, with a screen-sized preview decoded on first use.
 */
public class GeneralImage {
	private final Uri source;
	private final int[] size;
	private Bitmap preview;

	public GeneralImage(Uri source, int[] size) {
		this.source = source;
		this.size = size;
	}

	public Uri getSource() {
		return source;
	}

	/** Full width and height in pixels. */
	public int[] getSize() {
		return size;
	}

	public Bitmap getPreview(Context context) throws IOException {
		if (preview == null) preview = BitmapLoader.load(context, source, BitmapLoader.getScreenSize(context));
		return preview;
	}

	public void recycle() {
		if (preview != null) preview.recycle();
		preview = null;
	}
}
