package loader.base.context;

import android.app.Application;

/**
 * Stand-in for the outside protection runtime's process-start hook. That runtime is not part of
 * this build; the hook only needs to exist and does nothing.
 */
public class ContextLoader {
	public static void attach(Application application) {
	}
}
