/*
 * Keeps a crop rectangle in photo pixels and moves between view and photo through the image
 * matrix: touches are mapped back into pixels, and the rectangle is mapped forward for drawing. A
 * touch down picks a corner within reach or the inside. Moves then either shift the rectangle or
 * resize it, always clamped to the photo. Proportion buttons set the ratio and recentre the
 * rectangle. Apply cuts the source bitmap to the rounded rectangle and records the step only if it
 * is smaller than the photo.
 */
package com.calridor.express.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calridor.express.ui.menu.MenuNode;
import com.calridor.expresshl.R;
import com.calridor.framework.Operation;

/**
 * A crop rectangle, kept in image pixels, moved by dragging inside it and sized by dragging a
 * corner, freely or at a chosen proportion (taken upright for an upright photo). Apply crops.
 */
public class CropTool extends BaseTool {

	/**
	 * Width over height for each proportion button, in button order; 0 means free.
	 */
	private static final float[] RATIOS = {0, 1, 4 / 3f, 16 / 9f};
	private final RectF crop = new RectF();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The photo size in pixels, set in setupView, and the active width over height, which is 0
	 * when free.
	 */
	private float width, height, ratio;
	/** The corner dragged (0 top left, then clockwise), 4 while moving, -1 otherwise. */
	private int mode = -1;
	private float lastX, lastY;

	@Override
	protected int getLayoutResId() {
		return R.layout.crop;
	}

	@Override
	public void setupView(View view, Bitmap bitmap, MenuNode node) {
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		crop.set(0, 0, width, height);
		((TextView) view.findViewById(R.id.proportion_group)).setText(getGroupLabel("proportionGroup"));
		int[] ids = {R.id.crop_free, R.id.crop_square, R.id.crop_4_3, R.id.crop_16_9};
		for (int i = 0; i < ids.length; i++) {
			final float r = RATIOS[i];
			view.findViewById(ids[i]).setOnClickListener(createClickHelper().wrap(new View.OnClickListener() {
				public void onClick(View v) {
					toolMenu.setSelectedView(v);
					setRatio(r);
				}
			}));
		}
		toolMenu.setSelectedView(view.findViewById(R.id.crop_free));
	}

	/** A fixed proportion centres the largest rectangle of it in the photo. */
	private void setRatio(float r) {
		// For an upright photo the ratio is turned over, so on a 3000x4000 photo a 4:3 button
		// gives 0.75.
		ratio = r == 0 || width >= height ? r : 1 / r;
		if (ratio > 0) {
			// On a 4000x3000 photo at 16:9 this gives w = 4000 and h = 2250, so the top edge sits
			// at 375.
			float w = Math.min(width, height * ratio), h = w / ratio;
			crop.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
		}
		invalidate();
	}

	@Override
	public boolean handleTouch(MotionEvent ev) {
		Matrix inverse = new Matrix();
		getImageMatrix().invert(inverse);
		float[] p = {ev.getX(), ev.getY()};
		inverse.mapPoints(p);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// The 40-pixel grab distance on screen is turned into photo pixels, so it stays
				// the same size at any zoom.
				float tolerance = inverse.mapRadius(40);
				mode = crop.contains(p[0], p[1]) ? 4 : -1;
				// A corner within reach wins over the inside. Where corners overlap, the later one
				// in the loop wins.
				for (int i = 0; i < 4; i++) {
					if (Math.hypot(p[0] - (i == 1 || i == 2 ? crop.right : crop.left),
							p[1] - (i >= 2 ? crop.bottom : crop.top)) < tolerance) mode = i;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == 4) {
					// The shift is clamped so the rectangle never leaves the photo.
					crop.offset(Math.max(-crop.left, Math.min(width - crop.right, p[0] - lastX)),
							Math.max(-crop.top, Math.min(height - crop.bottom, p[1] - lastY)));
				} else if (mode >= 0) {
					resize(p[0], p[1]);
				}
				invalidate();
				break;
		}
		// The point is stored for every event, so the first move measures from the down point.
		lastX = p[0];
		lastY = p[1];
		// A touch that starts outside the rectangle and away from every corner is not consumed.
		return mode >= 0;
	}

	/** The dragged corner follows the point within the photo; the opposite corner stays. */
	private void resize(float x, float y) {
		boolean right = mode == 1 || mode == 2, bottom = mode >= 2;
		float ox = right ? crop.left : crop.right, oy = bottom ? crop.top : crop.bottom;
		// No side shrinks below a tenth of the photo's shorter side.
		float min = Math.min(width, height) / 10;
		float w = Math.min(Math.max(right ? x - ox : ox - x, min), right ? width - ox : ox);
		float h = Math.min(Math.max(bottom ? y - oy : oy - y, min), bottom ? height - oy : oy);
		if (ratio > 0) {
			// The side too long for the ratio is cut: a 900x300 drag at 1.0 becomes 300x300.
			if (w > h * ratio) w = h * ratio;
			else h = w / ratio;
		}
		crop.set(right ? ox : ox - w, bottom ? oy : oy - h, right ? ox + w : ox, bottom ? oy + h : oy);
	}

	/** The photo outside the rectangle is dimmed; the rectangle has a frame and corner dots. */
	@Override
	public void onDrawOverlay(Canvas canvas, boolean drawWidgets) {
		RectF v = new RectF();
		getImageMatrix().mapRect(v, crop);
		canvas.save();
		// Clipping to everything outside the mapped rectangle dims only the surroundings.
		canvas.clipRect(v, Region.Op.DIFFERENCE);
		paint.setColor(0x99000000);
		canvas.drawRect(getImageBounds(), paint);
		canvas.restore();
		paint.setColor(Color.WHITE);
		for (int i = 0; i < 4; i++) {
			canvas.drawCircle(i == 1 || i == 2 ? v.right : v.left, i >= 2 ? v.bottom : v.top, 10, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		canvas.drawRect(v, paint);
		// The fill style is restored for the next draw's dimming and dots.
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void applyOperation() {
		Rect r = new Rect();
		crop.round(r);
		// A rectangle that still covers the whole photo adds no history entry.
		if (r.width() < width || r.height() < height) {
			Bitmap result = Bitmap.createBitmap(getSourceBitmap(), r.left, r.top, r.width(), r.height());
			setWorkingBitmap(result);
			getOperationHistory().add(new Operation("crop"));
		}
	}

	@Override
	protected void onCancel() {
	}

	@Override
	protected void onReset() {
		// Reset also drops any proportion, so later drags are free again.
		ratio = 0;
		crop.set(0, 0, width, height);
		toolMenu.setSelectedView(rootView.findViewById(R.id.crop_free));
		invalidate();
	}

	@Override
	protected void onDeactivated() {
	}

	@Override
	public String getTitle() {
		return "crop";
	}
}
