package com.calridor.express.tools;

import android.graphics.Bitmap;

import com.calridor.expresshl.R;

/**
 * Noise reduction: each channel moves towards a slightly blurred copy where the two differ little
 * (noise) and keeps its value where they differ much (edges). The amount widens both the blur and
 * the difference still taken for noise.
 */
public class DenoiseTool extends AdjustTool {

	private float threshold;

	public DenoiseTool() {
		super("denoise", R.layout.denoise, R.id.amount);
	}

	@Override
	protected void render(Bitmap bitmap) {
		threshold = 8 + values[0] * 0.4f;
		blend(bitmap, 1 + Math.round(values[0] / 50));
	}

	@Override
	protected float mix(int value, int blurred) {
		return value + (blurred - value) * Math.max(0, 1 - Math.abs(blurred - value) / threshold);
	}
}
