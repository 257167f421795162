/*
 * Places popup item views in wrapped rows at an anchor. show fills the group and records the
 * anchor, and onLayout sizes the block with a measuring pass before placing it inside the group.
 * Clicks come back through onClick, which passes the item's window position to the listener.
 */
package com.calridor.express.ui.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Popup of menu item views, laid out in rows at an anchor: direction 0 puts the popup's bottom
 * at the anchor (opening up), 1 (the default) its top (opening down). Taps on items go to the listener as
 * onItemClick(this, view, position).
 */
public class PopupMenuGroup extends ViewGroup implements View.OnClickListener {
	private PopupMenuListener listener;
	private int direction = 1, offsetX, offsetY;
	int anchorX, anchorY;

	public PopupMenuGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPopupDirection(int direction) {
		this.direction = direction;
	}

	public void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	public void setOnMenuItemClickListener(PopupMenuListener listener) {
		this.listener = listener;
	}

	public int getChildViewCount() {
		return getChildCount();
	}

	public View getChildViewAt(int index) {
		return getChildAt(index);
	}

	void show(View[] items, int x, int y) {
		removeAllViews();
		for (View item : items) {
			// A node keeps its item view across openings, so the view is detached from its old
			// parent first; addView rejects a view that still has one.
			if (item.getParent() != null) ((ViewGroup) item.getParent()).removeView(item);
			item.setOnClickListener(this);
			addView(item);
		}
		anchorX = x;
		anchorY = y;
		setVisibility(VISIBLE);
	}

	void hide() {
		removeAllViews();
		setVisibility(INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (listener == null) return;
		MenuPosition position = new MenuPosition();
		int[] loc = new int[2];
		v.getLocationInWindow(loc);
		position.x = loc[0];
		position.y = loc[1];
		listener.onItemClick(this, v, position);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int w = getDefaultSize(0, widthSpec), h = getDefaultSize(0, heightSpec);
		// Children may be as large as the group but no larger, while the group takes the full size
		// it is given.
		measureChildren(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l, h = b - t;
		// The first pass places nothing; it only measures the rows from left 0 to get the block's
		// width and height.
		int[] size = flow(w, 0, 0, false);
		int[] loc = new int[2];
		getLocationInWindow(loc);
		// The block follows the anchor plus the offset but stays inside the group: with the anchor
		// at 300, a width of 400 and a block of 200, left is min(300, 200) = 200.
		int left = Math.max(0, Math.min(anchorX - loc[0] + offsetX, w - size[0]));
		int top = (direction == 0 ? Math.min(h, anchorY - loc[1]) - size[1] : anchorY - loc[1]) + offsetY;
		flow(w, left, Math.max(0, Math.min(top, h - size[1])), true);
	}

	/** Puts the children in rows no wider than w; returns the block's width and height. */
	private int[] flow(int w, int left, int top, boolean place) {
		int x = 0, y = 0, rowH = 0, maxW = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			int cw = c.getMeasuredWidth(), ch = c.getMeasuredHeight();
			// A row breaks only after its first child, so an item wider than the group gets a row
			// of its own.
			if (x > 0 && left + x + cw > w) {
				y += rowH;
				x = 0;
				rowH = 0;
			}
			if (place) c.layout(left + x, top + y, left + x + cw, top + y + ch);
			x += cw;
			rowH = Math.max(rowH, ch);
			maxW = Math.max(maxW, x);
		}
		return new int[] { maxW, y + rowH };
	}
}
