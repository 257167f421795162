package com.calridor.widget;

/** Told when the menu slider is pressed and released while it edits a widget. */
public interface OnSliderActiveListener {
	void onWidgetPressed(Widget widget);
	void onWidgetReleased(Widget widget);
}
