package com.calridor.framework;

import android.graphics.Bitmap;

/** Callbacks of an EffectTask, on the main thread. */
public interface EffectsListener {
	/** The task is set up and starts rendering. */
	void onDone();

	/** result: the chain's output; preview: a quarter-size copy or null; complete: every effect ran. */
	void onTaskResult(Bitmap result, Bitmap preview, boolean complete);
}
