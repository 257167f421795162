package twitter4j;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Stand-in for the Twitter sign-in library's session (the library is outside this build). It
 * keeps who is signed in, in the "twitter4j.session" preferences, and takes the activity
 * lifecycle: the session is read on create and resume, cleared on log out.
 */
public class TwitterSession {
	private final SharedPreferences store;
	private String user;

	public TwitterSession(Activity activity) {
		store = activity.getSharedPreferences("twitter4j.session", Context.MODE_PRIVATE);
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

	public boolean hasAccessToken() {
		return user != null;
	}

	public void clearAccessToken() {
		user = null;
		store.edit().remove("user").apply();
	}
}
