package com.calridor.output;

import android.content.Context;
import android.content.Intent;

/**
 * Receives the outcome of OutputManager's saves. The editor activity implements it.
 */
public interface OutputListener {
	/**
	 * A save has finished.
	 * @param type "current-size" or "resize"
	 * @param name the saved file's name
	 * @param size the saved width and height
	 */
	void onSaveDone(String type, String name, int[] size);

	/** A save size was chosen, under its name ("small", "medium", "large" or "custom"). */
	void onSizeChanged(String name, int width, int height);

	/** The folder saves go to. */
	String getSavePath();

	Context getContext();

	/** The editor's intent; its "output" extra, when set, is where an edit-for-result save goes. */
	Intent getIntent();
}
