package com.calridor.banner;

/** Results of AuthManager's sign-in, delivered on a worker thread. */
public interface SignInListener {
	void onSignInResult(String message, boolean success);

	void onSignInFailed();
}
