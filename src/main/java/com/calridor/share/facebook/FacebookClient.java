package com.calridor.share.facebook;

import android.app.Activity;

import com.calridor.share.ShareLifecycle;
import com.calridor.share.ShareService;
import com.facebook.UiLifecycleHelper;

/**
 * Facebook account: the SDK's lifecycle helper holds the session and takes the lifecycle calls.
 */
public class FacebookClient extends UiLifecycleHelper implements ShareService, ShareLifecycle {
	public FacebookClient(Activity activity) {
		super(activity);
	}

	@Override
	public boolean isLoggedIn() {
		return isOpened();
	}

	@Override
	public void logOut() {
		closeAndClearTokenInformation();
	}

	@Override
	public ShareLifecycle getLifecycle() {
		return this;
	}
}
