package com.calridor.express.ui.menu;

import android.content.res.Resources;

/** Menu sizes in px, from the display density at first use. */
public class MenuDimens {
	public static int bottomBarHeight, buttonWidth, buttonMargin, cornerSize;
	public static float touchTolerance;

	static {
		float dp = Resources.getSystem().getDisplayMetrics().density;
		bottomBarHeight = Math.round(72 * dp);
		buttonWidth = Math.round(64 * dp);
		buttonMargin = Math.round(4 * dp);
		cornerSize = Math.round(64 * dp);
		touchTolerance = 12 * dp;
	}
}
