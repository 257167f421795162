package com.calridor.express.ui.menu;

import android.content.res.Resources;

/** Label metrics in px (from the display density) and the text size as a fraction of image width. */
public class MenuMetrics {
	public static float labelPadding, labelMargin;
	public static float textSizeRatio = 0.1f;

	static {
		float dp = Resources.getSystem().getDisplayMetrics().density;
		labelPadding = 6 * dp;
		labelMargin = 4 * dp;
	}
}
