/*
 * Sets up the two layers the mask brush works with: a greyed copy below and the photo itself
 * above.
 */
package com.calridor.express.tools;

import android.graphics.Bitmap;

import com.calridor.expresshl.R;
import com.calridor.processing.ColorMatrix;
import com.calridor.processing.Util;

/**
 * The photo turns grey; strokes paint its colours back.
 */
public class ColorSplashTool extends MaskBrushTool {

	public ColorSplashTool() {
		super("colorsplash", R.layout.colorsplash);
	}

	@Override
	void prepare(Bitmap photo) {
		ColorMatrix grey = new ColorMatrix();
		grey.setSaturation(0);
		// A mutable ARGB_8888 copy is greyed, so the photo itself keeps its colour.
		under = photo.copy(Bitmap.Config.ARGB_8888, true);
		Util.applyColorMatrix(under, grey);
		over = photo;
	}
}
