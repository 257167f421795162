package com.calridor.express.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calridor.widget.OnActiveListener;
import com.calridor.widget.OnValueChangedListener;
import com.calridor.widget.Widget;

/**
 * A tile showing its label (android:text) and a value, edited with the tool menu's slider while the
 * tile is active. A click activates it, a second click deactivates it. The range and start value
 * come from android:min, android:max and android:progress (0, 100 and 0 when absent).
 */
public class ValueTile extends TextView implements Widget, View.OnClickListener {
	private static final String ANDROID = "http://schemas.android.com/apk/res/android";
	/** Slider mode flag: the range runs from -max to max, zero in the middle. */
	private static final int MODE_CENTERED = 0x100;

	private final CharSequence label;
	private float value;
	private int minValue, maxValue;
	private boolean active;
	private OnActiveListener activeListener;
	private OnValueChangedListener valueListener;

	public ValueTile(Context context, AttributeSet attrs) {
		super(context, attrs);
		label = getText();
		minValue = attrs.getAttributeIntValue(ANDROID, "min", 0);
		maxValue = attrs.getAttributeIntValue(ANDROID, "max", 100);
		value = attrs.getAttributeIntValue(ANDROID, "progress", 0);
		setOnClickListener(this);
		show();
	}

	public void setOnActiveListener(OnActiveListener listener) {
		activeListener = listener;
	}

	public void setOnValueChangedListener(OnValueChangedListener listener) {
		valueListener = listener;
	}

	public float getValue() {
		return value;
	}

	/** Shows the value; with notify the listener gets it as a value being changed. */
	public void setValue(float value, boolean notify) {
		this.value = value;
		show();
		if (notify && valueListener != null) valueListener.onValueChanging(value);
	}

	/** Tells the listener the change of the value is done. */
	public void notifyValueChanged() {
		if (valueListener != null) valueListener.onValueChanged(value);
	}

	public int getMinValue() {
		return minValue;
	}

	public void setMinValue(int min) {
		minValue = min;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(int max) {
		maxValue = max;
	}

	public void setSliderMode(int mode) {
		if ((mode & MODE_CENTERED) != 0) minValue = -maxValue;
	}

	@Override
	public void onClick(View v) {
		if (active) {
			deactivate();
		} else {
			active = true;
			setSelected(true);
			if (activeListener != null) activeListener.onWidgetActivated(this);
		}
	}

	@Override
	public void deactivate() {
		if (active) {
			active = false;
			setSelected(false);
			if (activeListener != null) activeListener.onWidgetDeactivated(this);
		}
	}

	private void show() {
		setText(label + "\n" + Math.round(value));
	}
}
