package com.calridor.effect.macaw;

import android.graphics.Bitmap;

import com.calridor.express.tools.AdjustTool;
import com.calridor.expresshl.R;
import com.calridor.processing.Filter;

/**
 * A painted look: a softened copy of the photo is posterized to four levels per channel and
 * outlined in dark where its luma changes sharply. The strength mixes it with the photo.
 */
public class StylizeTool extends AdjustTool {

	public StylizeTool() {
		super("stylize", R.layout.stylize, R.id.amount);
	}

	@Override
	protected void render(Bitmap bitmap) {
		Bitmap soft = bitmap.copy(bitmap.getConfig(), true);
		Filter.blur(soft, scaled(bitmap, 0.002f));
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] p = pixels(bitmap), q = pixels(soft), l = new int[q.length];
		for (int i = 0; i < q.length; i++) l[i] = luma(q[i]);
		float k = values[0] / 100;
		for (int y = 0, i = 0; y < h; y++) {
			for (int x = 0; x < w; x++, i++) {
				int edge = Math.abs(l[x < w - 1 ? i + 1 : i] - l[x > 0 ? i - 1 : i])
						+ Math.abs(l[y < h - 1 ? i + w : i] - l[y > 0 ? i - w : i]);
				float ink = 1 - Math.min(1, edge / 96f);
				int out = p[i] & 0xff000000;
				for (int s = 0; s < 24; s += 8) {
					int v = p[i] >> s & 255, poster = ((q[i] >> s & 255) & 0xc0) + 32;
					out |= clamp(v + (poster * ink - v) * k) << s;
				}
				p[i] = out;
			}
		}
		store(bitmap, p);
	}
}
