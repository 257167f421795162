package com.calridor.express.tools;

import android.graphics.Bitmap;

import com.calridor.expresshl.R;
import com.calridor.processing.ColorMatrix;
import com.calridor.processing.Util;

/**
 * Temperature (warmer: more red, less blue), tint (more magenta: less green) and saturation, each
 * -100..100, as one colour matrix. At 100 a channel is scaled by 1.2 or 0.8.
 */
public class ColorTool extends AdjustTool {

	public ColorTool() {
		super("color", R.layout.color, R.id.temperature, R.id.tint, R.id.saturation);
	}

	@Override
	protected void render(Bitmap bitmap) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(1 + values[2] / 100);
		float[] a = matrix.getArray();
		float warm = values[0] / 500, tint = values[1] / 500;
		for (int i = 0; i < 5; i++) {
			a[i] *= 1 + warm;
			a[5 + i] *= 1 - tint;
			a[10 + i] *= 1 - warm;
		}
		Util.applyColorMatrix(bitmap, matrix);
	}
}
