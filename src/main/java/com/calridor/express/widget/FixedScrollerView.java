/*
 * Lays item views out in one row of equal-width cells and scrolls the row sideways with a drag
 * when it is wider than the bar. The gesture is taken from the items only after a horizontal move
 * passes the touch slop; after that onTouchEvent scrolls, clamped by scrollRange.
 */
package com.calridor.express.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * The menu bar: its children are the item views, in a row of equal cells that share the bar's
 * width (wider items widen every cell, and the row then scrolls sideways with a drag). A click
 * on an item goes to the listener with the item's left and top in window coordinates.
 */
public class FixedScrollerView extends ViewGroup implements View.OnClickListener {
	private final int touchSlop;
	private OnItemClickedListener listener;
	private float lastX;
	private boolean dragging;

	public FixedScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnItemClickedListener(OnItemClickedListener listener) {
		this.listener = listener;
	}

	/** Replaces the items. */
	public void setItemViews(View[] views) {
		removeAllViews();
		// A new set of items starts unscrolled, because the old offset may be beyond the new row's
		// range.
		scrollTo(0, 0);
		for (View view : views) {
			if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
			view.setOnClickListener(this);
			addView(view);
		}
	}

	@Override
	public void onClick(View item) {
		if (listener != null) {
			int[] at = new int[2];
			item.getLocationInWindow(at);
			listener.onItemClicked(item, at[0], at[1]);
		}
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int n = getChildCount(), cell = 0, h = 0;
		for (int i = 0; i < n; i++) {
			View child = getChildAt(i);
			// In the first pass each item takes its natural width with no limit, and its height
			// from the bar's spec.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
			cell = Math.max(cell, child.getMeasuredWidth());
			h = Math.max(h, child.getMeasuredHeight());
		}
		// Narrow items still fill the bar: 5 items in 400 px get 80 px cells unless one of them is
		// wider.
		if (n > 0) cell = Math.max(cell, MeasureSpec.getSize(widthSpec) / n);
		h = resolveSize(h, heightSpec);
		for (int i = 0; i < n; i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
		// resolveSize can report less than the full row, and items past the bar's width are
		// reached by scrolling.
		setMeasuredDimension(resolveSize(cell * n, widthSpec), h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastX = event.getX();
			dragging = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && scrollRange() > 0
				&& Math.abs(event.getX() - lastX) > touchSlop) {
			lastX = event.getX();
			dragging = true;
		}
		// Until a drag starts the events go on to the items, so taps still click. Once this
		// returns true, the rest of the gesture goes to onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// A finger moving left scrolls the row right by the same distance, kept between 0 and
			// scrollRange.
			int x = getScrollX() + Math.round(lastX - event.getX());
			scrollTo(Math.max(0, Math.min(x, scrollRange())), 0);
		}
		lastX = event.getX();
		return true;
	}

	private int scrollRange() {
		int n = getChildCount();
		// The row can scroll as far as the last child's right edge lies past the visible width. A
		// row that fits gives 0, which also stops dragging from starting.
		return n == 0 ? 0 : Math.max(0, getChildAt(n - 1).getRight() - getWidth());
	}
}
