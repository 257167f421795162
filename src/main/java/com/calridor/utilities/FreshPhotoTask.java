package com.calridor.utilities;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * Finds the newest photo in the media store and decodes it near thumbnail size. The photo already
 * shown (shownId) is reported with a null bitmap and not decoded again; no photo is id -1.
 */
public class FreshPhotoTask extends AsyncTask<Void, Void, Bitmap> {
	/** Side of the square thumbnail, as the fresh view in startup.xml. */
	private static final int THUMB_DP = 96;

	private final Context context;
	private final long shownId;
	private FreshPhotoListener listener;
	private long id = -1;
	private int rotation;

	public FreshPhotoTask(Context context, long shownId) {
		this.context = context.getApplicationContext();
		this.shownId = shownId;
	}

	public void setListener(FreshPhotoListener listener) {
		this.listener = listener;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor c = context.getContentResolver().query(images,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (c == null) return null;
		try {
			if (!c.moveToFirst()) return null;
			id = c.getLong(0);
			rotation = c.getInt(1);
		} finally {
			c.close();
		}
		if (id == shownId) return null;
		Uri uri = ContentUris.withAppendedId(images, id);
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			decode(uri, o);
			o.inJustDecodeBounds = false;
			o.inSampleSize = 1;
			while (Math.min(o.outWidth, o.outHeight) / (o.inSampleSize * 2) >= thumbSize(context)) {
				o.inSampleSize *= 2;
			}
			return decode(uri, o);
		} catch (IOException e) {
			return null;
		}
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options o) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, o);
		} finally {
			in.close();
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (listener != null) {
			listener.onFreshPhotoLoaded(bitmap, id, rotation);
		}
	}

	private static int thumbSize(Context context) {
		return (int) (THUMB_DP * context.getResources().getDisplayMetrics().density);
	}

	/** The centre square of the bitmap, scaled to thumbnail size and turned by rotation degrees. */
	public static Bitmap createThumbnail(Context context, Bitmap bitmap, int rotation) {
		int w = bitmap.getWidth(), h = bitmap.getHeight(), side = Math.min(w, h);
		float scale = (float) thumbSize(context) / side;
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		m.postRotate(rotation);
		Bitmap thumb = Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side, m, true);
		// The caller recycles the original, so the thumbnail must be another bitmap.
		return thumb != bitmap ? thumb : bitmap.copy(bitmap.getConfig(), false);
	}
}
