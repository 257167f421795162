package com.calridor.express.ui;

/** The tool behind a ToolMenuLayout, as its menu calls it. */
public interface ToolUIController {
	void apply();
	void cancel();
	void reset();
	void onInteraction();
	void onRefresh();
	void hideControls();
	void postUpdate();
	void onModeChanged(int mode);
}
