package com.calridor.express.tools;

import android.graphics.Bitmap;

import com.calridor.expresshl.R;

/**
 * Strokes whiten teeth: yellowish pixels lose their colour in proportion to how yellow they are,
 * and every painted pixel is lightened a little.
 */
public class WhitenTool extends MaskBrushTool {

	public WhitenTool() {
		super("whiten", R.layout.whiten);
	}

	@Override
	void prepare(Bitmap photo) {
		under = photo;
		over = photo.copy(Bitmap.Config.ARGB_8888, true);
		int[] p = AdjustTool.pixels(over);
		for (int i = 0; i < p.length; i++) {
			int c = p[i], r = c >> 16 & 255, g = c >> 8 & 255, b = c & 255, l = AdjustTool.luma(c);
			float k = Math.min(1, Math.max(0, Math.min(r, g) - b) / 48f) * 0.8f;
			p[i] = c & 0xff000000 | light(r + (l - r) * k) << 16 | light(g + (l - g) * k) << 8
					| light(b + (l - b) * k);
		}
		AdjustTool.store(over, p);
	}

	private static int light(float v) {
		return AdjustTool.clamp(v + (255 - v) * 0.2f);
	}
}
