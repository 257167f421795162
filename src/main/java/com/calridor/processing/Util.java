package com.calridor.processing;

import android.graphics.Bitmap;

/**
 * Pixel helpers.
 */
public final class Util {

	/** Applies the 4x5 colour matrix to every pixel of bitmap, in place. */
	public static void applyColorMatrix(Bitmap bitmap, ColorMatrix matrix) {
		float[] m = matrix.getArray();
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] p = new int[w * h];
		bitmap.getPixels(p, 0, w, 0, 0, w, h);
		for (int i = 0; i < p.length; i++) {
			int c = p[i], a = c >>> 24, r = c >> 16 & 255, g = c >> 8 & 255, b = c & 255, out = 0;
			for (int row = 0; row < 4; row++) {
				float v = m[row * 5] * r + m[row * 5 + 1] * g + m[row * 5 + 2] * b + m[row * 5 + 3] * a + m[row * 5 + 4];
				// Rows give r, g, b, a; a goes to the top byte.
				out |= Math.max(0, Math.min(255, Math.round(v))) << (row == 3 ? 24 : 16 - row * 8);
			}
			p[i] = out;
		}
		bitmap.setPixels(p, 0, w, 0, 0, w, h);
	}
}
