package com.calridor.share;

/**
 * A social network account the user may be signed in to.
 */
public interface ShareService {
	boolean isLoggedIn();

	void logOut();

	ShareLifecycle getLifecycle();
}
