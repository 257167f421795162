package com.calridor.express;

import android.content.Context;

/** The screen the menus are shown on. */
public interface MenuItemHandler {
	Context getContext();

	/** A popup menu has closed. */
	void onMenuDismissed();
}
