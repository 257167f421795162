package com.calridor.collage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import com.calridor.framework.Image;
import com.calridor.framework.SessionManager;
import com.calridor.utilities.AppSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Collage editing, carried by the editor's intent: editing mode extra 1 and the photos' Uris as
 * Intent.EXTRA_STREAM. The collage lays the photos side by side at one height.
 */
public class CollageHelper {
	/** Largest height of the collage, in pixels. */
	private static final int MAX_HEIGHT = 1024;

	/** Builds the collage from the intent's photos and puts it in the session. */
	public static void startCollage(Context context, Intent intent) throws IOException {
		ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		if (uris == null || uris.isEmpty()) throw new IOException("no photos");
		Bitmap[] photos = new Bitmap[uris.size()];
		int height = MAX_HEIGHT;
		for (int i = 0; i < photos.length; i++) {
			photos[i] = decode(context, uris.get(i));
			height = Math.min(height, photos[i].getHeight());
		}
		int[] widths = new int[photos.length];
		int width = 0;
		for (int i = 0; i < photos.length; i++) {
			widths[i] = Math.max(1, photos[i].getWidth() * height / photos[i].getHeight());
			width += widths[i];
		}
		Bitmap collage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(collage);
		int x = 0;
		for (int i = 0; i < photos.length; i++) {
			canvas.drawBitmap(photos[i], null, new Rect(x, 0, x + widths[i], height), null);
			x += widths[i];
			photos[i].recycle();
		}
		SessionManager.getInstance().setImage(new Image(collage));
	}

	/** Decodes a photo, sampled down while it is over twice the collage height. */
	private static Bitmap decode(Context context, Uri uri) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		read(context, uri, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		while (options.outHeight / (options.inSampleSize * 2) >= MAX_HEIGHT) options.inSampleSize *= 2;
		Bitmap bitmap = read(context, uri, options);
		if (bitmap == null) throw new IOException("cannot decode " + uri);
		return bitmap;
	}

	private static Bitmap read(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) throw new IOException("cannot open " + uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/** Writes the edited collage to a file and makes it the intent's data. */
	public static void storeResult(Intent intent, Image image) {
		try {
			File file = getResultFile();
			OutputStream out = new FileOutputStream(file);
			try {
				image.getBitmap().compress(Bitmap.CompressFormat.JPEG, 95, out);
			} finally {
				out.close();
			}
			intent.setData(Uri.fromFile(file));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Ends the collage edit without a result: the stored collage and the collage extras go. */
	public static void cancelCollage(Context context, Intent intent) {
		try {
			getResultFile().delete();
		} catch (IOException e) {
			e.printStackTrace();
		}
		intent.removeExtra(Intent.EXTRA_STREAM);
		intent.removeExtra("com.calridor.express.extra.editing.mode");
	}

	/** Puts the saved intent extras back after recreation, so the collage edit goes on. */
	public static void restoreEditing(Bundle extras, Intent intent) {
		if (extras != null) intent.putExtras(extras);
	}

	private static File getResultFile() throws IOException {
		return new File(AppSettings.getTempFile().getParentFile(), "collage.jpg");
	}
}
