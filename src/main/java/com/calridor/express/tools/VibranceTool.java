package com.calridor.express.tools;

import android.graphics.Bitmap;

import com.calridor.expresshl.R;

/**
 * Vibrance: the saturation of each pixel changes by the amount times how muted it is, so muted
 * colours gain (or lose) more than colours that are already saturated. Luma stays.
 */
public class VibranceTool extends AdjustTool {

	public VibranceTool() {
		super("vibrance", R.layout.vibrance, R.id.amount);
	}

	@Override
	protected void render(Bitmap bitmap) {
		int[] p = pixels(bitmap);
		for (int i = 0; i < p.length; i++) {
			int c = p[i], r = c >> 16 & 255, g = c >> 8 & 255, b = c & 255, l = luma(c);
			float muted = 1 - (Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b))) / 255f;
			float k = 1 + values[0] / 100 * muted;
			p[i] = c & 0xff000000 | clamp(l + (r - l) * k) << 16 | clamp(l + (g - l) * k) << 8
					| clamp(l + (b - l) * k);
		}
		store(bitmap, p);
	}
}
