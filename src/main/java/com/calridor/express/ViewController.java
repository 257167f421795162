package com.calridor.express;

import android.view.View;
import android.view.ViewGroup;

/**
 * Shows and hides the controls laid over the image. The first overlay set after setRootView is
 * the main one (top bar and menu bar); a tool sets its menu instead, and setOverlay(null, null)
 * goes back to the main one.
 */
public class ViewController {
	private static final ViewController instance = new ViewController();
	private View mainTop, mainBottom, top, bottom;

	public static ViewController getInstance() {
		return instance;
	}

	/** A new root view (a new editor screen) drops the overlays of the previous one. */
	public void setRootView(ViewGroup root) {
		mainTop = mainBottom = top = bottom = null;
	}

	public void setOverlay(View top, View bottom) {
		if (top == null && bottom == null) {
			top = mainTop;
			bottom = mainBottom;
		} else if (mainTop == null && mainBottom == null) {
			mainTop = top;
			mainBottom = bottom;
		}
		this.top = top;
		this.bottom = bottom;
	}

	/**
	 * Locked shows the main controls and keeps them; unlocked hides them (a tap on the image
	 * toggles this). While a tool's menu is the overlay, the tool's widget presses lock and unlock
	 * it, and its menu stays shown.
	 */
	public void setLocked(boolean locked) {
		if (top == mainTop && bottom == mainBottom) {
			show(top, locked);
			show(bottom, locked);
		}
	}

	private static void show(View view, boolean visible) {
		if (view != null) view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
}
