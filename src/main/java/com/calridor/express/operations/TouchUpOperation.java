package com.calridor.express.operations;

import android.content.Context;
import android.graphics.Bitmap;

import com.calridor.framework.Operation;

import java.util.ArrayList;
import java.util.List;

/**
 * Heal steps on a bitmap. Each step works on a circle: spot and heal fill it from the pixels around
 * it, shade darkens and shine lightens it, all fading towards the rim.
 */
public class TouchUpOperation extends Operation {
	private final Bitmap bitmap;
	private final List<TouchUpOperationStep> steps;

	/** Steps applied to bitmap one by one. */
	public TouchUpOperation(Bitmap bitmap) {
		this(null, bitmap, new ArrayList<TouchUpOperationStep>());
	}

	/** The record of bitmap made by steps. */
	public TouchUpOperation(Context context, Bitmap bitmap, List<TouchUpOperationStep> steps) {
		super("touchup");
		this.bitmap = bitmap;
		this.steps = new ArrayList<TouchUpOperationStep>(steps);
	}

	public void addStep(TouchUpOperationStep step) {
		steps.add(step);
	}

	public List<TouchUpOperationStep> getSteps() {
		return steps;
	}

	public void applyStep(TouchUpOperationStep step) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		float r = (float) (step.size * w / 2), px = step.point.x, py = step.point.y;
		// The circle plus a margin of 2 pixels for the ring that spots are filled from.
		int x0 = Math.max(0, (int) (px - r) - 2), y0 = Math.max(0, (int) (py - r) - 2);
		int rw = Math.min(w, (int) (px + r) + 3) - x0, rh = Math.min(h, (int) (py + r) + 3) - y0;
		if (r < 1 || rw <= 0 || rh <= 0) return;
		int[] p = new int[rw * rh];
		bitmap.getPixels(p, 0, rw, x0, y0, rw, rh);
		int[] src = p.clone();
		for (int y = y0; y < y0 + rh; y++) {
			for (int x = x0; x < x0 + rw; x++) {
				float dx = x - px, dy = y - py, t = (float) Math.sqrt(dx * dx + dy * dy) / r;
				if (t >= 1) continue;
				int i = (y - y0) * rw + x - x0;
				if (step.mode == 2) {
					p[i] = lerp(src[i], 0, 0.25f * (1 - t * t));
				} else if (step.mode == 3) {
					p[i] = lerp(src[i], 0xffffff, 0.25f * (1 - t * t));
				} else {
					// The rim pixels left, right, above and below, weighted by nearness.
					float hw = (float) Math.sqrt(r * r - dy * dy) + 1, hh = (float) Math.sqrt(r * r - dx * dx) + 1;
					int[] c = { at(src, px - hw, y, x0, y0, rw, rh), at(src, px + hw, y, x0, y0, rw, rh),
							at(src, x, py - hh, x0, y0, rw, rh), at(src, x, py + hh, x0, y0, rw, rh) };
					float[] k = { 1 / (hw + dx), 1 / (hw - dx), 1 / (hh + dy), 1 / (hh - dy) };
					int fill = 0;
					for (int shift = 0; shift < 24; shift += 8) {
						float sum = 0;
						for (int j = 0; j < 4; j++) sum += k[j] * (c[j] >> shift & 255);
						fill |= Math.round(sum / (k[0] + k[1] + k[2] + k[3])) << shift;
					}
					p[i] = lerp(src[i], fill, Math.min(1, (1 - t) * 4));
				}
			}
		}
		bitmap.setPixels(p, 0, rw, x0, y0, rw, rh);
	}

	private static int at(int[] p, float x, float y, int x0, int y0, int rw, int rh) {
		int ix = Math.max(0, Math.min(rw - 1, Math.round(x) - x0)), iy = Math.max(0, Math.min(rh - 1, Math.round(y) - y0));
		return p[iy * rw + ix];
	}

	/** c moved towards the colour of target by k (0..1), keeping the alpha of c. */
	private static int lerp(int c, int target, float k) {
		int out = c & 0xff000000;
		for (int shift = 0; shift < 24; shift += 8) {
			int a = c >> shift & 255;
			out |= Math.round(a + ((target >> shift & 255) - a) * k) << shift;
		}
		return out;
	}
}
