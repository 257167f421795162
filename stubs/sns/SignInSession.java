package sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Stand-in for the Facebook and Twitter sign-in services (outside this build). It keeps who is
 * signed in to the named service in that service's preferences file and takes the activity
 * lifecycle: the session is read on create and resume, cleared on sign-out.
 */
public class SignInSession {
	private final SharedPreferences store;
	private String user;

	public SignInSession(Activity activity, String service) {
		store = activity.getSharedPreferences(service + ".session", Context.MODE_PRIVATE);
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

	public boolean isSignedIn() {
		return user != null;
	}

	public void signOut() {
		user = null;
		store.edit().remove("user").apply();
	}
}
