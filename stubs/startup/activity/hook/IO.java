package startup.activity.hook;

import android.app.Activity;

/**
 * Stand-in for the outside protection runtime's activity-start hook. That runtime is not part of
 * this build; the hook only needs to exist and does nothing.
 */
public class IO {
	public static void init(Activity activity) {
	}
}
