package com.calridor.widget;

/** A control of a tool menu that can be the active one. */
public interface Widget {
	void deactivate();
}
