package com.calridor.express.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.calridor.processing.BlendMode;

/**
 * An added image over the photo that one finger moves and two fingers scale and turn. Its place
 * is kept relative to the photo: location is its centre as fractions of the photo's width and
 * height, scale its width over the photo's width (the height keeps its aspect), rotation
 * clockwise degrees about its centre.
 */
public class ImageManipulator {
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	private final RectF image = new RectF();
	private final float[] location = { 0.5f, 0.5f };
	private float scale = 1, rotation;
	private Bitmap bitmap;
	private OnTransformListener listener;
	private int pointers;
	private float lastX, lastY, lastDistance, lastAngle;

	/** imageBounds: the photo's rectangle in view coordinates. */
	public ImageManipulator(Context context, RectF imageBounds) {
		image.set(imageBounds);
	}

	public void setOnTransformListener(OnTransformListener listener) {
		this.listener = listener;
	}

	/** The photo moved or was resized on screen. */
	public void updateMatrix(RectF imageBounds, Matrix matrix) {
		image.set(imageBounds);
	}

	/** A new image starts centred, as large as fits inside the photo, unturned; null removes it. */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		location[0] = location[1] = 0.5f;
		rotation = 0;
		scale = 1;
		if (bitmap != null && image.width() > 0) {
			scale = Math.min(1, image.height() * bitmap.getWidth() / (image.width() * bitmap.getHeight()));
		}
	}

	/** 1 while an image is placed, 0 without one. */
	public int getSelectedId() {
		return bitmap != null ? 1 : 0;
	}

	public float[] getLocation() {
		return location.clone();
	}

	public float getRotation() {
		return rotation;
	}

	public float getScale() {
		return scale;
	}

	public void setOverlayAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	/** Canvas modes draw through their PorterDuff mode; the others draw plainly. */
	public void setBlendMode(BlendMode mode) {
		paint.setXfermode(mode.porterDuff != null ? new PorterDuffXfermode(mode.porterDuff) : null);
	}

	public void draw(Canvas canvas) {
		if (bitmap != null && !bitmap.isRecycled()) canvas.drawBitmap(bitmap, toView(), paint);
	}

	/** Places the bitmap in view coordinates. */
	private Matrix toView() {
		Matrix m = new Matrix();
		float w = scale * image.width(), k = w / bitmap.getWidth();
		float cx = image.left + location[0] * image.width(), cy = image.top + location[1] * image.height();
		m.setScale(k, k);
		m.postTranslate(cx - w / 2, cy - k * bitmap.getHeight() / 2);
		m.postRotate(rotation, cx, cy);
		return m;
	}

	/** The image's area in view coordinates. */
	private RectF bounds() {
		RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		toView().mapRect(r);
		r.inset(-2, -2);
		return r;
	}

	/** Moves, scales and turns the image; true if the event was used. */
	public boolean handleTouch(MotionEvent event) {
		if (bitmap == null || image.width() <= 0) return false;
		int n = Math.min(event.getPointerCount(), 2);
		if (event.getActionMasked() != MotionEvent.ACTION_MOVE || n != pointers) {
			// A new finger count starts from where the fingers are now.
			pointers = event.getActionMasked() == MotionEvent.ACTION_UP ? 0 : n;
			lastX = event.getX();
			lastY = event.getY();
			if (n == 2) {
				lastDistance = distance(event);
				lastAngle = angle(event);
			}
			return true;
		}
		RectF dirty = bounds();
		if (n == 1) {
			float dx = event.getX() - lastX, dy = event.getY() - lastY;
			location[0] += dx / image.width();
			location[1] += dy / image.height();
			lastX = event.getX();
			lastY = event.getY();
			dirty.union(bounds());
			if (listener != null) listener.onTransformChanged(dx, dy, dirty);
		} else {
			float d = distance(event), a = angle(event);
			if (lastDistance > 0) scale *= d / lastDistance;
			rotation += a - lastAngle;
			lastDistance = d;
			lastAngle = a;
			dirty.union(bounds());
			if (listener != null) {
				listener.onScaleChanged(scale, dirty);
				listener.onRotationChanged(rotation, dirty);
			}
		}
		return true;
	}

	static float distance(MotionEvent e) {
		return (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
	}

	static float angle(MotionEvent e) {
		return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
	}
}
