package com.calridor.express.tools;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;

import com.calridor.express.operations.FocalBlurOperation;

/**
 * The focal blur's on-screen handles, in view coordinates: the centre of the sharp area, its inner
 * edge (fully sharp) and outer edge (fully blurred); circles for the radial shape (0), lines either
 * side of a centre line at an angle in degrees for the linear one (1). One finger drags an edge
 * when it starts on one and moves the centre otherwise; two fingers scale the edges and turn the
 * line. Each change gives the tool a new mask shader; the handles fade out after a touch ends.
 */
class FocalHandles {
	final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	boolean inverted;
	boolean fading;
	private final FocalBlurTool tool;
	private final Matrix matrix = new Matrix();
	private int shape;
	private float cx, cy, r1, r2, angle, handleRadius, maxRadius;
	/** What one finger drags: 0 the centre, 1 the inner edge, 2 the outer edge, 3 nothing. */
	private int drag;
	private float lastX, lastY, startSpan, startTurn, startR1, startR2, startAngle;

	FocalHandles(FocalBlurTool tool, int shape) {
		this.tool = tool;
		this.shape = shape;
		handlePaint.setColor(Color.WHITE);
		linePaint.setColor(Color.WHITE);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2);
	}

	void setShape(int shape) {
		this.shape = shape;
	}

	int getShape() {
		return shape;
	}

	/** Shows the handles fully again. */
	void refresh() {
		fading = false;
		handlePaint.setAlpha(255);
		linePaint.setAlpha(255);
	}

	/** Places the handles for the current image matrix; size limits the edges' distance. */
	void setup(float cx, float cy, float innerR, float outerR, float handleRadius, int size) {
		this.cx = cx;
		this.cy = cy;
		r1 = innerR;
		r2 = outerR;
		angle = 0;
		this.handleRadius = handleRadius;
		maxRadius = size;
		matrix.set(tool.getImageMatrix());
	}

	Shader getShader() {
		return FocalBlurOperation.createShader(shape, cx, cy, r1, r2, angle, inverted);
	}

	/** Centre x, y as fractions of the source size, both edges as fractions of its width, angle. */
	float[] getParams() {
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		float[] c = { cx, cy };
		inverse.mapPoints(c);
		float w = tool.getSourceBitmap().getWidth(), h = tool.getSourceBitmap().getHeight();
		return new float[] { c[0] / w, c[1] / h, inverse.mapRadius(r1) / w, inverse.mapRadius(r2) / w, angle };
	}

	/** Moves the handles from the old image matrix to the new one, so they stay on the same pixels. */
	void setMatrix(Matrix m) {
		Matrix change = new Matrix();
		matrix.invert(change);
		change.postConcat(m);
		float[] c = { cx, cy };
		change.mapPoints(c);
		cx = c[0];
		cy = c[1];
		r1 = change.mapRadius(r1);
		r2 = change.mapRadius(r2);
		matrix.set(m);
		tool.focalShader = getShader();
	}

	/** Distance from the centre, or for the linear shape from the centre line. */
	private float distance(float x, float y) {
		if (shape == 0) return (float) Math.hypot(x - cx, y - cy);
		double a = Math.toRadians(angle);
		return (float) Math.abs((y - cy) * Math.cos(a) - (x - cx) * Math.sin(a));
	}

	private boolean near(float d, float r) {
		return Math.abs(d - r) <= handleRadius + FocalBlurTool.tolerance;
	}

	boolean onTouchEvent(MotionEvent e) {
		float x = e.getX(), y = e.getY();
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				refresh();
				tool.markTouchTime();
				float d = distance(x, y);
				drag = FocalBlurTool.isInsideHandle(cx, cy, handleRadius, x, y) ? 0 : near(d, r2) ? 2 : near(d, r1) ? 1 : 0;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				startSpan = (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
				startTurn = (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
				startR1 = r1;
				startR2 = r2;
				startAngle = angle;
				drag = 3;
				break;
			case MotionEvent.ACTION_MOVE:
				if (e.getPointerCount() > 1) {
					float k = (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0)) / Math.max(startSpan, 1);
					r2 = Math.min(startR2 * k, maxRadius);
					r1 = Math.min(startR1 * k, r2);
					angle = startAngle + (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0))) - startTurn;
				} else if (drag == 0) {
					cx += x - lastX;
					cy += y - lastY;
				} else if (drag == 1) {
					r1 = Math.min(distance(x, y), r2);
				} else if (drag == 2) {
					r2 = Math.min(Math.max(distance(x, y), r1), maxRadius);
				}
				tool.focalShader = getShader();
				tool.invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				tool.startPressTimer();
				break;
		}
		lastX = x;
		lastY = y;
		return true;
	}

	void draw(Canvas canvas) {
		linePaint.setPathEffect(tool.dashEffect);
		if (shape == 0) {
			canvas.drawCircle(cx, cy, r1, linePaint);
			canvas.drawCircle(cx, cy, r2, linePaint);
		} else {
			canvas.save();
			canvas.rotate(angle, cx, cy);
			float w = canvas.getWidth() + canvas.getHeight();
			for (float r : new float[] { -r2, -r1, r1, r2 }) {
				canvas.drawLine(cx - w, cy + r, cx + w, cy + r, linePaint);
			}
			canvas.restore();
		}
		canvas.drawCircle(cx, cy, handleRadius, handlePaint);
	}

	void release() {
		drag = 3;
	}
}
