package com.calridor.utilities;

import android.os.AsyncTask;

/**
 * Runs tasks on the shared thread pool, so one task does not wait for another.
 */
public class TaskRunner {
	@SafeVarargs
	public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
