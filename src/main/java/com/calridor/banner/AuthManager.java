package com.calridor.banner;

import account.AccountService;

/**
 * The calridor account session: signs in by e-mail on a worker thread and reports the result to
 * the callback; supplies the user name and the e-mail for the login panel.
 */
public class AuthManager {
	private static SignInListener callback;

	public static void setCallback(SignInListener listener) {
		callback = listener;
	}

	public static boolean isSignedIn() {
		return AccountService.getEmail() != null;
	}

	/** The part of the signed-in e-mail before '@', or null. */
	public static String getUserName() {
		String email = AccountService.getEmail();
		return email == null ? null : email.substring(0, email.indexOf('@'));
	}

	/** The e-mail the panel shows: the signed-in one for account settings, none for a new login. */
	public static String getEmailFor(boolean logout) {
		return logout ? AccountService.getEmail() : null;
	}

	public static void signIn(final String email) {
		new Thread(new Runnable() {
			public void run() {
				String error = AccountService.signIn(email);
				SignInListener listener = callback;
				if (listener != null) listener.onSignInResult(error, error == null);
			}
		}).start();
	}

	public static void signOut() {
		AccountService.signOut();
	}
}
