package com.calridor.widget;

/** Told when a widget becomes the active one and when it stops being so. */
public interface OnActiveListener {
	void onWidgetActivated(Widget widget);
	void onWidgetDeactivated(Widget widget);
}
