package com.calridor.express.tools;

/** Told of every click that a ClickHelper lets through. */
public interface ClickCallback {
	void onClicked();
}
