package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's UiLifecycleHelper and its active session (the SDK is outside
 * this build). It keeps who is signed in, in the "com.facebook.session" preferences, and takes the
 * activity lifecycle: the session is read on create and resume, closed on log out.
 */
public class UiLifecycleHelper {
	private final SharedPreferences store;
	private String user;

	public UiLifecycleHelper(Activity activity) {
		store = activity.getSharedPreferences("com.facebook.session", Context.MODE_PRIVATE);
	}

	public void onCreate(Bundle savedInstanceState) {
		user = store.getString("user", null);
	}

	public void onResume() {
		user = store.getString("user", null);
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	public boolean isOpened() {
		return user != null;
	}

	public void closeAndClearTokenInformation() {
		user = null;
		store.edit().remove("user").apply();
	}
}
