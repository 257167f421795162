package com.calridor.processing;

import android.graphics.Bitmap;

/**
 * Image filters.
 */
public final class Filter {

	/** Blurs bitmap in place: three box blurs of the radius in each direction, close to a Gaussian. */
	public static void blur(Bitmap bitmap, int radius) {
		if (radius < 1) return;
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] p = new int[w * h], t = new int[w * h];
		bitmap.getPixels(p, 0, w, 0, 0, w, h);
		for (int i = 0; i < 3; i++) {
			box(p, t, w, h, radius, 1, w);
			box(t, p, h, w, radius, w, 1);
		}
		bitmap.setPixels(p, 0, w, 0, 0, w, h);
	}

	/**
	 * One box blur along lines of len pixels (step apart), lines lineStep apart, from in to out.
	 * Edge pixels are repeated beyond the ends.
	 */
	private static void box(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
		int div = 2 * r + 1;
		int[] sum = new int[4];
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			sum[0] = sum[1] = sum[2] = sum[3] = 0;
			for (int i = -r; i <= r; i++) add(sum, in[base + Math.max(0, Math.min(len - 1, i)) * step], 1);
			for (int i = 0; i < len; i++) {
				out[base + i * step] = sum[0] / div << 24 | sum[1] / div << 16 | sum[2] / div << 8 | sum[3] / div;
				add(sum, in[base + Math.min(len - 1, i + r + 1) * step], 1);
				add(sum, in[base + Math.max(0, i - r) * step], -1);
			}
		}
	}

	private static void add(int[] sum, int c, int sign) {
		sum[0] += sign * (c >>> 24);
		sum[1] += sign * (c >> 16 & 255);
		sum[2] += sign * (c >> 8 & 255);
		sum[3] += sign * (c & 255);
	}
}
