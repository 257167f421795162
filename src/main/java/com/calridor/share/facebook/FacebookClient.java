package com.calridor.share.facebook;

import android.app.Activity;

import com.calridor.share.ShareLifecycle;
import com.calridor.share.ShareService;

import sns.SignInSession;

/**
 * Facebook account: the sign-in session holds who is signed in and takes the lifecycle calls.
 */
public class FacebookClient extends SignInSession implements ShareService, ShareLifecycle {
	public FacebookClient(Activity activity) {
		super(activity, "facebook");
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
