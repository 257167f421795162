package com.calridor.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.calridor.model.generator.GeneratorOptions;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes mutable bitmaps from assets, files and content Uris, reduced to a size.
 */
public final class BitmapLoader {
	/** Longest side of a photo opened for editing. */
	static final int MAX_EDIT_SIZE = 2048;

	private interface Source {
		InputStream open() throws IOException;
	}

	/** An asset within maxWidth x maxHeight (-1: no limit); null if it cannot be read. */
	public static Bitmap loadAsset(Context context, String name, int maxWidth, int maxHeight,
			GeneratorOptions options) {
		try {
			return decode(() -> context.getAssets().open(name), maxWidth, maxHeight, options.scaleMode);
		} catch (IOException e) {
			return null;
		}
	}

	/** The image at uri, sampled down until its longest side is at most maxSize. */
	public static Bitmap load(Context context, Uri uri, int maxSize) throws IOException {
		return decode(() -> open(context, uri), maxSize, maxSize, 0);
	}

	/** Width and height of the image at uri. */
	public static int[] getSize(Context context, Uri uri) throws IOException {
		BitmapFactory.Options o = bounds(() -> open(context, uri));
		if (o.outWidth <= 0) throw new IOException("not an image: " + uri);
		return new int[] { o.outWidth, o.outHeight };
	}

	/** The longest side of the screen, the size of previews. */
	public static int getScreenSize(Context context) {
		DisplayMetrics m = context.getResources().getDisplayMetrics();
		return Math.max(m.widthPixels, m.heightPixels);
	}

	/** Whether the image is larger than the screen, so its preview is a reduced copy. */
	public static boolean isLargeImage(Context context, Uri source) {
		try {
			int[] size = getSize(context, source);
			return Math.max(size[0], size[1]) > getScreenSize(context);
		} catch (IOException e) {
			return false;
		}
	}

	static InputStream open(Context context, Uri uri) throws IOException {
		return "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
				: context.getContentResolver().openInputStream(uri);
	}

	/**
	 * A width x height copy of src scaled to cover it, cut around the point (cx, cy) given as
	 * fractions of src, and turned by rotation degrees.
	 */
	public static Bitmap cropBitmap(Bitmap src, float cx, float cy, int width, int height, int rotation) {
		float k = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
		float sw = src.getWidth() * k, sh = src.getHeight() * k;
		Matrix m = new Matrix();
		m.setScale(k, k);
		m.postTranslate(-Math.max(0, Math.min(sw - width, cx * sw - width / 2f)),
				-Math.max(0, Math.min(sh - height, cy * sh - height / 2f)));
		m.postRotate(rotation, width / 2f, height / 2f);
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(src, m, new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}

	private static BitmapFactory.Options bounds(Source src) throws IOException {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		try (InputStream in = src.open()) {
			BitmapFactory.decodeStream(in, null, o);
		}
		return o;
	}

	private static Bitmap decode(Source src, int maxWidth, int maxHeight, int scaleMode) throws IOException {
		int mw = maxWidth > 0 ? maxWidth : Integer.MAX_VALUE, mh = maxHeight > 0 ? maxHeight : Integer.MAX_VALUE;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inSampleSize = 1;
		if (maxWidth > 0 || maxHeight > 0) {
			BitmapFactory.Options b = bounds(src);
			// Scaling to fit exactly starts from a sample up to twice the limit.
			int f = scaleMode == 0 ? 1 : 2;
			while (b.outWidth / (o.inSampleSize * f) > mw || b.outHeight / (o.inSampleSize * f) > mh) o.inSampleSize *= 2;
		}
		o.inMutable = true;
		Bitmap bitmap;
		try (InputStream in = src.open()) {
			bitmap = BitmapFactory.decodeStream(in, null, o);
		}
		if (bitmap == null) throw new IOException("cannot decode image");
		float k = Math.min((float) mw / bitmap.getWidth(), (float) mh / bitmap.getHeight());
		if (scaleMode != 0 && k < 1) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * k), Math.round(bitmap.getHeight() * k), true);
			if (scaled != bitmap) bitmap.recycle();
			bitmap = scaled;
		}
		return bitmap;
	}
}
