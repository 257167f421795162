package com.calridor.utilities;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * App-wide locations: the temp file, the camera output and the save directory. init runs once per
 * process.
 */
public class AppSettings {
	private static Context context;
	private static String appName;

	public static void init(Context context, String appName) {
		AppSettings.context = context.getApplicationContext();
		AppSettings.appName = appName;
	}

	public static Context getContext() {
		return context;
	}

	/** The file an opened camera photo is copied to. */
	public static File getTempFile() throws IOException {
		File dir = context.getCacheDir();
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Cannot create " + dir);
		}
		return new File(dir, "temp.jpg");
	}

	/** The chosen save directory, or Pictures/app name when none is chosen. */
	public static File resolveDirectory(String path) {
		if (path != null && path.length() > 0) {
			return new File(path);
		}
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName);
	}

	/** Where the camera writes the photo it takes. */
	public static Uri getOutputUri() {
		return Uri.fromFile(new File(context.getCacheDir(), "camera.jpg"));
	}

	/** The save path can be chosen only while external storage is mounted. */
	public static boolean isSavePathEditable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
