package com.calridor.widget;

/** Told of a value while it is being changed and once the change is done. */
public interface OnValueChangedListener {
	void onValueChanging(float value);
	void onValueChanged(float value);
}
