/*
 * Each tap is mapped from view to bitmap coordinates, and pixels inside the tapped circle are
 * edited in place in the working bitmap. The size tile sets the circle's radius. fixes records
 * whether any tap reached the bitmap, so that apply adds a history entry. onReset, which setupView
 * also calls, gives a fresh copy and so discards earlier fixes.
 */
package com.calridor.express.tools;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.calridor.express.ui.menu.MenuNode;
import com.calridor.express.widget.ValueTile;
import com.calridor.expresshl.R;
import com.calridor.framework.Operation;
import com.calridor.widget.OnValueChangedListener;

/**
 * A tap on a red pupil sets the red of its clearly red pixels, within a circle of the size tile's
 * radius (view pixels) around the tap, to the mean of their green and blue.
 */
public class RedEyeTool extends BaseTool {

	private ValueTile sizeTile;
	/** Radius in view pixels; the tile starts at the same value. */
	private int size = 30;
	private Bitmap working;
	private int fixes;

	@Override
	protected boolean needsEditAnimator() {
		return true;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.redeye;
	}

	@Override
	public void setupView(View view, Bitmap bitmap, MenuNode node) {
		sizeTile = (ValueTile) view.findViewById(R.id.brush_size);
		sizeTile.setOnActiveListener(this);
		sizeTile.setOnValueChangedListener(new OnValueChangedListener() {
			public void onValueChanging(float value) {
				size = (int) value;
			}

			public void onValueChanged(float value) {
				size = (int) value;
			}
		});
		onReset();
	}

	@Override
	protected boolean handleGesture(MotionEvent ev) {
		Matrix inverse = new Matrix();
		getImageMatrix().invert(inverse);
		float[] point = {ev.getX(), ev.getY()};
		inverse.mapPoints(point);
		// mapRadius scales the view-pixel radius into bitmap pixels, following the current zoom.
		float r = inverse.mapRadius(size);
		// This is the circle's bounding box clipped to the bitmap. The +1 keeps the pixel the edge
		// falls in: for x=10.4 and r=5, left is 5, the right bound is 16, and w is 11.
		int left = Math.max(0, (int) (point[0] - r)), top = Math.max(0, (int) (point[1] - r));
		int w = Math.min(working.getWidth(), (int) (point[0] + r) + 1) - left;
		int h = Math.min(working.getHeight(), (int) (point[1] + r) + 1) - top;
		// When a tap falls wholly off the bitmap, w or h is zero or less and nothing is read.
		if (w > 0 && h > 0) {
			int[] p = new int[w * h];
			working.getPixels(p, 0, w, left, top, w, h);
			for (int i = 0; i < p.length; i++) {
				// Distances are measured from pixel centres, hence the 0.5 offset.
				float dx = left + i % w + 0.5f - point[0], dy = top + i / w + 0.5f - point[1];
				int c = p[i], red = c >> 16 & 255, gb = (c >> 8 & 255) + (c & 255);
				// For (200,60,50) gb is 110 and 0.75*gb is 82.5, so red 200 qualifies and becomes
				// 55.
				if (dx * dx + dy * dy <= r * r && red > 60 && red > gb * 0.75f) {
					p[i] = c & 0xff00ffff | gb / 2 << 16;
				}
			}
			working.setPixels(p, 0, w, left, top, w, h);
			// This counts taps that reached the bitmap, even when no pixel passed the test.
			fixes++;
			invalidate();
		}
		showTapHint(ev.getX(), ev.getY());
		return true;
	}

	@Override
	protected void applyOperation() {
		if (fixes > 0) {
			getOperationHistory().add(new Operation("redeye"));
		}
	}

	@Override
	protected void onCancel() {
	}

	@Override
	protected void onReset() {
		working = createWorkingBitmap();
		setWorkingBitmap(working);
		fixes = 0;
	}

	@Override
	protected void onDeactivated() {
		sizeTile.setOnValueChangedListener(null);
		sizeTile.setOnActiveListener(null);
	}

	@Override
	public String getTitle() {
		return "redeye";
	}
}
