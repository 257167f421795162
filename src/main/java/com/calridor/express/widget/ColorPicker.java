package com.calridor.express.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Picks the colour of an image pixel and draws a marker showing it: a swatch just above the
 * picked point, so the finger does not cover it, fading with the marker's alpha.
 */
public class ColorPicker {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float[] point = new float[2];
	private final RectF bounds = new RectF();
	private Bitmap bitmap;
	private int color = Color.WHITE, alpha = 255;

	public ColorPicker(Context context) {
		radius = 20 * context.getResources().getDisplayMetrics().density;
		paint.setStrokeWidth(radius / 8);
	}

	/** The bitmap whose pixel space the picked points are given in (the image view's). */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Takes the colour of src at imagePoint (scaled from the setBitmap bitmap's size to src's);
	 * toView places the marker.
	 */
	public void pickColor(Bitmap src, float[] imagePoint, Matrix toView) {
		float k = bitmap != null ? (float) src.getWidth() / bitmap.getWidth() : 1;
		int x = Math.max(0, Math.min(src.getWidth() - 1, (int) (imagePoint[0] * k)));
		int y = Math.max(0, Math.min(src.getHeight() - 1, (int) (imagePoint[1] * k)));
		color = src.getPixel(x, y);
		point[0] = imagePoint[0];
		point[1] = imagePoint[1];
		place(toView);
	}

	public void draw(Canvas canvas, Matrix toView) {
		place(toView);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		paint.setAlpha(Color.alpha(color) * alpha / 255);
		canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		paint.setAlpha(alpha);
		canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);
	}

	/** Puts the swatch two radii above the point in view coordinates. */
	private void place(Matrix toView) {
		float[] p = { point[0], point[1] };
		toView.mapPoints(p);
		float r = radius + paint.getStrokeWidth();
		bounds.set(p[0] - r, p[1] - 2 * radius - r, p[0] + r, p[1] - 2 * radius + r);
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	/** The marker's area in view coordinates. */
	public RectF getBounds() {
		return new RectF(bounds);
	}
}
