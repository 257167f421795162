package com.calridor.express;

import android.content.Intent;
import android.net.Uri;

import com.calridor.expresshl.R;

/** Sharing from a tool: the file its result was just saved to goes to other apps through a chooser. */
public class ShareHelper {
	public static void share(String title) {
		CalridorExpressActivity activity = CalridorExpressActivity.getInstance();
		Uri uri = activity.outputManager.getResultUri();
		if (uri == null) return;
		AnalyticsTracker.trackEvent("share", "tool", title);
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
				.putExtra(Intent.EXTRA_STREAM, uri).putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.sharing_subject))
				.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.sharing_text)), null));
	}
}
