package com.calridor.processing;

import android.graphics.Bitmap;

/**
 * Which blend modes a Canvas can draw, and the per-pixel blend for all of them.
 */
public final class BlendModes {

	public static boolean isCanvasBlend(BlendMode mode) {
		return mode.porterDuff != null;
	}

	/** Modes a Canvas cannot draw are previewed by blending (BlendTextureView). */
	public static boolean needsBlendPreview(BlendMode mode) {
		return !isCanvasBlend(mode);
	}

	/**
	 * Mixes layer (same size as dst) into dst in place: each pixel moves from dst towards
	 * mode(dst, layer) by the layer's alpha times alpha / 255. The alpha of dst is kept.
	 */
	public static void blend(Bitmap dst, Bitmap layer, BlendMode mode, int alpha) {
		int w = dst.getWidth(), h = dst.getHeight();
		int[] d = new int[w * h], s = new int[w * h];
		dst.getPixels(d, 0, w, 0, 0, w, h);
		layer.getPixels(s, 0, w, 0, 0, w, h);
		for (int i = 0; i < d.length; i++) {
			int k = (s[i] >>> 24) * alpha / 255;
			if (k == 0) continue;
			int out = d[i] & 0xff000000;
			for (int shift = 0; shift < 24; shift += 8) {
				int b = d[i] >> shift & 255;
				out |= (b + (mix(mode, b, s[i] >> shift & 255) - b) * k / 255) << shift;
			}
			d[i] = out;
		}
		dst.setPixels(d, 0, w, 0, 0, w, h);
	}

	/** One channel of base b under layer s. */
	private static int mix(BlendMode mode, int b, int s) {
		switch (mode) {
			case MULTIPLY: return b * s / 255;
			case SCREEN: return b + s - b * s / 255;
			case OVERLAY: return b < 128 ? 2 * b * s / 255 : 255 - 2 * (255 - b) * (255 - s) / 255;
			case DARKEN: return Math.min(b, s);
			case LIGHTEN: return Math.max(b, s);
			case DIFFERENCE: return Math.abs(b - s);
			default: return s;
		}
	}
}
