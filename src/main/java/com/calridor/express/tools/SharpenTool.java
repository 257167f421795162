package com.calridor.express.tools;

import android.graphics.Bitmap;

import com.calridor.expresshl.R;

/**
 * Unsharp masking: each channel moves away from a blurred copy, by up to twice the difference at
 * an amount of 100.
 */
public class SharpenTool extends AdjustTool {

	public SharpenTool() {
		super("sharpen", R.layout.sharpen, R.id.amount);
	}

	@Override
	protected void render(Bitmap bitmap) {
		blend(bitmap, scaled(bitmap, 0.002f));
	}

	@Override
	protected float mix(int value, int blurred) {
		return value + (value - blurred) * values[0] / 50;
	}
}
