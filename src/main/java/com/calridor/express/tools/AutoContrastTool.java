package com.calridor.express.tools;

import android.graphics.Bitmap;

import com.calridor.expresshl.R;

/**
 * One-step levels stretch: the darkest and brightest 0.5% of the photo's luma histogram are
 * clipped and the range between is spread over 0..255, the same for every channel.
 */
public class AutoContrastTool extends AdjustTool {

	/** Stretches each channel by its own histogram, which also balances the colours. */
	private final boolean balance;

	public AutoContrastTool() {
		this("autocontrast", R.layout.autocontrast, false);
	}

	AutoContrastTool(String title, int layout, boolean balance) {
		super(title, layout);
		this.balance = balance;
	}

	@Override
	protected void render(Bitmap bitmap) {
		int[] p = pixels(bitmap);
		int[][] hist = new int[3][256];
		for (int c : p) {
			for (int k = 0; k < 3; k++) {
				hist[k][balance ? c >> 16 - 8 * k & 255 : luma(c)]++;
			}
		}
		int[][] lut = new int[3][256];
		int clip = p.length / 200;
		for (int k = 0; k < 3; k++) {
			int lo = 0, hi = 255, sum = 0;
			while (lo < 255 && (sum += hist[k][lo]) <= clip) lo++;
			sum = 0;
			while (hi > 0 && (sum += hist[k][hi]) <= clip) hi--;
			for (int v = 0; v < 256; v++) {
				lut[k][v] = hi > lo ? clamp((v - lo) * 255f / (hi - lo)) : v;
			}
		}
		for (int i = 0; i < p.length; i++) {
			int c = p[i];
			p[i] = c & 0xff000000 | lut[0][c >> 16 & 255] << 16 | lut[1][c >> 8 & 255] << 8 | lut[2][c & 255];
		}
		store(bitmap, p);
	}
}
