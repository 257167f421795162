package com.calridor.operations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.calridor.framework.GeneralImage;
import com.calridor.framework.Operation;
import com.calridor.processing.BlendMode;
import com.calridor.processing.BlendModes;

/**
 * Adds a second image to the photo. Its placement: centre at location (fractions of the photo's
 * width and height), turned by rotation degrees clockwise, its width scale times the photo's width.
 */
public class AddImageOperation extends Operation {

	public AddImageOperation(Context context, Bitmap result, GeneralImage image, int selectedId, BlendMode mode,
			float[] location, float rotation, float scale, float scaleFactor, boolean useTexture) {
		super("addimage");
	}

	/**
	 * Draws img onto dst with a mode a Canvas can draw (BlendModes.isCanvasBlend); selectedId 0 means
	 * no image is placed and draws nothing.
	 */
	public static void drawOnto(Bitmap dst, Bitmap img, int selectedId, BlendMode mode, boolean filter, float[] location,
			float rotation, float scale) {
		if (selectedId == 0) return;
		Paint paint = new Paint();
		paint.setFilterBitmap(filter);
		paint.setXfermode(new PorterDuffXfermode(mode.porterDuff));
		new Canvas(dst).drawBitmap(img, placement(dst, img, location, rotation, scale), paint);
	}

	/** Blends img into dst pixel by pixel, any mode, at opacity alpha 0..255. */
	public static void blendOnto(Context context, Bitmap dst, Bitmap img, BlendMode mode, int alpha, float[] location,
			float rotation, float scale) {
		Bitmap layer = Bitmap.createBitmap(dst.getWidth(), dst.getHeight(), Bitmap.Config.ARGB_8888);
		new Canvas(layer).drawBitmap(img, placement(dst, img, location, rotation, scale), new Paint(Paint.FILTER_BITMAP_FLAG));
		BlendModes.blend(dst, layer, mode, alpha);
		layer.recycle();
	}

	private static Matrix placement(Bitmap dst, Bitmap img, float[] location, float rotation, float scale) {
		float k = scale * dst.getWidth() / img.getWidth();
		Matrix m = createMatrix(dst.getWidth(), dst.getHeight(), img.getWidth() * k, img.getHeight() * k, location, rotation);
		m.preScale(k, k);
		return m;
	}

	/** Maps a width x height image onto the viewport: centred at location (fractions), turned by rotation. */
	public static Matrix createMatrix(int viewportWidth, int viewportHeight, float width, float height, float[] location,
			float rotation) {
		Matrix m = new Matrix();
		m.setTranslate(-width / 2, -height / 2);
		m.postRotate(rotation);
		m.postTranslate(location[0] * viewportWidth, location[1] * viewportHeight);
		return m;
	}

	/**
	 * The part of the width x height image that matrix puts inside the viewport, in the image's own
	 * coordinates (bounding box); null if none is inside.
	 */
	public static RectF computeVisibleBounds(int viewportWidth, int viewportHeight, float width, float height, Matrix matrix) {
		RectF placed = new RectF(0, 0, width, height), visible = new RectF(0, 0, viewportWidth, viewportHeight);
		Matrix inverse = new Matrix();
		matrix.mapRect(placed);
		if (!placed.intersect(visible) || !matrix.invert(inverse)) return null;
		inverse.mapRect(visible);
		return visible.intersect(0, 0, width, height) ? visible : null;
	}

	/** bounds (image coordinates at sizeFactor) in full-size pixels, within imageSize. */
	public static Rect toImageRect(int[] imageSize, RectF bounds, float sizeFactor) {
		Rect r = new Rect(Math.round(bounds.left / sizeFactor), Math.round(bounds.top / sizeFactor),
				Math.round(bounds.right / sizeFactor), Math.round(bounds.bottom / sizeFactor));
		r.intersect(0, 0, imageSize[0], imageSize[1]);
		return r;
	}
}
