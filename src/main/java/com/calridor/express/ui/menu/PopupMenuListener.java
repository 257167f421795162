package com.calridor.express.ui.menu;

import android.view.View;
import android.view.ViewGroup;

/** Receives taps on the item views of a PopupMenuGroup. */
public interface PopupMenuListener {
	void onItemClick(ViewGroup group, View v, MenuPosition menu);
}
