package com.calridor.express;

/** Sharing from a tool: the share is recorded under the tool's title. */
public class ShareHelper {
	public static void share(String title) {
		AnalyticsTracker.trackEvent("share", "tool", title);
	}
}
