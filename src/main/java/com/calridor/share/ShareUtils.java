package com.calridor.share;

import android.content.Context;

import com.calridor.expresshl.R;

public class ShareUtils {
	/** Whether this build offers social network accounts (resource bool sns_enabled). */
	public static boolean isSnsEnabled(Context context) {
		return context.getResources().getBoolean(R.bool.sns_enabled);
	}
}
