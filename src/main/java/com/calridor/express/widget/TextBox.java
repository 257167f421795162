package com.calridor.express.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.calridor.express.operations.TextOperation;
import com.calridor.express.ui.menu.MenuMetrics;

/**
 * The text over the photo, laid out as TextTool renders it: size scale x textSizeRatio x photo
 * width, centred at position (fractions of the photo's size), turned by rotation degrees about
 * its centre. One finger on the box moves it; two fingers scale and turn it.
 */
public class TextBox {
	private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF image = new RectF();
	private final float[] position = { 0.5f, 0.5f };
	private final float slop;
	private float scale = 1, rotation;
	private String text = "";
	private boolean visible = true;
	private OnTransformListener listener;
	private int pointers;
	private float lastX, lastY, lastDistance, lastAngle;

	/** imageBounds: the photo's rectangle in view coordinates. */
	public TextBox(Context context, RectF imageBounds) {
		image.set(imageBounds);
		slop = 16 * context.getResources().getDisplayMetrics().density;
		paint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(0x99FFFFFF);
		framePaint.setStrokeWidth(slop / 8);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setOnTransformListener(OnTransformListener listener) {
		this.listener = listener;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTypeface(Typeface typeface) {
		paint.setTypeface(typeface);
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	public float getRotation() {
		return rotation;
	}

	public float[] getPosition() {
		return position.clone();
	}

	public float getScale() {
		return scale;
	}

	/** The photo moved or was resized on screen. */
	public void updateMatrix(RectF imageBounds, Matrix matrix) {
		image.set(imageBounds);
	}

	private StaticLayout layout() {
		paint.setTextSize(scale * MenuMetrics.textSizeRatio * image.width());
		return new StaticLayout(text, paint, TextOperation.measureWidth(text, paint), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
	}

	/** Places the laid out text in view coordinates. */
	private Matrix toView(Layout layout) {
		Matrix m = new Matrix();
		float cx = image.left + position[0] * image.width(), cy = image.top + position[1] * image.height();
		m.setTranslate(cx - layout.getWidth() / 2f, cy - layout.getHeight() / 2f);
		m.postRotate(rotation, cx, cy);
		return m;
	}

	/** The box's area in view coordinates, frame included. */
	public RectF getBounds() {
		StaticLayout layout = layout();
		RectF r = new RectF(-slop, -slop, layout.getWidth() + slop, layout.getHeight() + slop);
		toView(layout).mapRect(r);
		return r;
	}

	public void draw(Canvas canvas) {
		if (!visible) return;
		StaticLayout layout = layout();
		canvas.save();
		canvas.concat(toView(layout));
		layout.draw(canvas);
		canvas.drawRect(-slop / 2, -slop / 2, layout.getWidth() + slop / 2, layout.getHeight() + slop / 2, framePaint);
		canvas.restore();
	}

	/** Moves, scales and turns the box; true if the event was used (a first finger off the box is not). */
	public boolean onTouch(MotionEvent event) {
		if (!visible) return false;
		int n = Math.min(event.getPointerCount(), 2);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			StaticLayout layout = layout();
			float[] p = { event.getX(), event.getY() };
			Matrix inverse = new Matrix();
			toView(layout).invert(inverse);
			inverse.mapPoints(p);
			if (p[0] < -slop || p[1] < -slop || p[0] > layout.getWidth() + slop || p[1] > layout.getHeight() + slop) {
				pointers = 0;
				return false;
			}
		} else if (pointers == 0) {
			return false;
		}
		if (action != MotionEvent.ACTION_MOVE || n != pointers) {
			// A new finger count starts from where the fingers are now.
			pointers = action == MotionEvent.ACTION_UP ? 0 : n;
			lastX = event.getX();
			lastY = event.getY();
			if (n == 2) {
				lastDistance = ImageManipulator.distance(event);
				lastAngle = ImageManipulator.angle(event);
			}
			return true;
		}
		RectF dirty = getBounds();
		if (n == 1) {
			float dx = event.getX() - lastX, dy = event.getY() - lastY;
			position[0] += dx / image.width();
			position[1] += dy / image.height();
			lastX = event.getX();
			lastY = event.getY();
			dirty.union(getBounds());
			if (listener != null) listener.onTransformChanged(dx, dy, dirty);
		} else {
			float d = ImageManipulator.distance(event), a = ImageManipulator.angle(event);
			if (lastDistance > 0) scale *= d / lastDistance;
			rotation += a - lastAngle;
			lastDistance = d;
			lastAngle = a;
			dirty.union(getBounds());
			if (listener != null) {
				listener.onScaleChanged(scale, dirty);
				listener.onRotationChanged(rotation, dirty);
			}
		}
		return true;
	}
}
