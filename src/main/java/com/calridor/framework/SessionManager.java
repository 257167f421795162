package com.calridor.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Holds the one image being edited. It outlives the activity in the process; saveState also writes
 * the bitmap to a file, so restoreState can rebuild the image (without history) after the process
 * was killed.
 */
public class SessionManager {
	private static final SessionManager instance = new SessionManager();
	private static final String KEY_FILE = "com.calridor.framework.session.file";
	private static final String KEY_MODIFIED = "com.calridor.framework.session.modified";
	private Image image;
	/** The bitmap the file holds, so an unchanged image is not written again. */
	private Bitmap stored;

	public static SessionManager getInstance() {
		return instance;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public void saveState(Context context, Bundle outState) {
		File file = new File(context.getCacheDir(), "session.png");
		Bitmap bitmap = image.getBitmap();
		if (bitmap != stored) {
			try (OutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				stored = bitmap;
			} catch (IOException e) {
				return;
			}
		}
		outState.putString(KEY_FILE, file.getPath());
		outState.putBoolean(KEY_MODIFIED, image.isModified());
	}

	/** The open image if the process kept it, else a new one from the saved file; null if none. */
	public Image restoreState(Bundle state) {
		Image current = image;
		if (current != null) return current;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		Bitmap bitmap = BitmapFactory.decodeFile(state.getString(KEY_FILE), options);
		if (bitmap == null) return null;
		Image restored = new Image(bitmap);
		restored.modified = state.getBoolean(KEY_MODIFIED);
		return restored;
	}
}
