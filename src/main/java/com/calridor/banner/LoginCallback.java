package com.calridor.banner;

/** What the user does in the LoginFragment panel. */
public interface LoginCallback {
	void onLogin(String email);

	void onLogout();

	void onLoginCancelled();

	/** The panel needs a signed-in account to go on. */
	void onLoginRequired();
}
