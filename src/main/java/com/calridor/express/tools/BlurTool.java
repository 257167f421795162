package com.calridor.express.tools;

import android.graphics.Bitmap;

import com.calridor.expresshl.R;
import com.calridor.processing.Filter;

/**
 * Blurs the whole photo; an amount of 100 blurs with a radius of 2% of the longest side.
 */
public class BlurTool extends AdjustTool {

	public BlurTool() {
		super("blur", R.layout.blur, R.id.amount);
	}

	@Override
	protected void render(Bitmap bitmap) {
		Filter.blur(bitmap, scaled(bitmap, values[0] / 5000f));
	}
}
