package com.calridor.express.tools;

/**
 * The host of a tool (the editor activity), told when the tool is shown and hidden, when its
 * controls lock the view, when its result is to be saved and when the user works its controls.
 */
public interface ToolListener {
	void onToolShown();
	void onToolHidden();
	void onLockChanged(boolean lock);
	void onSaveRequested();
	void onToolInteraction();
}
