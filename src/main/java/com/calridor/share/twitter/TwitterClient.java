package com.calridor.share.twitter;

import android.app.Activity;

import com.calridor.share.ShareLifecycle;
import com.calridor.share.ShareService;

import twitter4j.TwitterSession;

/**
 * Twitter account: the library's session holds the access token and takes the lifecycle calls.
 */
public class TwitterClient extends TwitterSession implements ShareService, ShareLifecycle {
	public TwitterClient(Activity activity) {
		super(activity);
	}

	@Override
	public boolean isLoggedIn() {
		return hasAccessToken();
	}

	@Override
	public void logOut() {
		clearAccessToken();
	}

	@Override
	public ShareLifecycle getLifecycle() {
		return this;
	}
}
