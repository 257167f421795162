package com.calridor.share.twitter;

import android.app.Activity;

import com.calridor.share.ShareLifecycle;
import com.calridor.share.ShareService;

import sns.SignInSession;

/**
 * Twitter account: the sign-in session holds who is signed in and takes the lifecycle calls.
 */
public class TwitterClient extends SignInSession implements ShareService, ShareLifecycle {
	public TwitterClient(Activity activity) {
		super(activity, "twitter");
	}

	@Override
	public boolean isLoggedIn() {
		return isSignedIn();
	}

	@Override
	public void logOut() {
		signOut();
	}

	@Override
	public ShareLifecycle getLifecycle() {
		return this;
	}
}
