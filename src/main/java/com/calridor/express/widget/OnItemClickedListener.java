package com.calridor.express.widget;

import android.view.View;

/** Told of a click on an item of a FixedScrollerView, with the item's left and top in window coordinates. */
public interface OnItemClickedListener {
	void onItemClicked(View item, int x, int y);
}
