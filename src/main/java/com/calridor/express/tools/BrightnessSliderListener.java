/*
 * Stores the brightness tile's value on the contrast tool and rebuilds its colour matrix on every
 * step of a drag as well as on release.
 */
package com.calridor.express.tools;

import com.calridor.widget.OnValueChangedListener;

/** The brightness tile, previewed as it changes. */
class BrightnessSliderListener implements OnValueChangedListener {
	final ContrastTool tool;

	BrightnessSliderListener(ContrastTool tool) {
		this.tool = tool;
	}

	@Override
	public void onValueChanging(float value) {
		onValueChanged(value);
	}

	@Override
	public void onValueChanged(float value) {
		tool.brightness = value;
		tool.applyColorMatrix();
	}
}
