/*
 * Stores the contrast tile's value on the contrast tool and reapplies its colour matrix while
 * dragging and again once the value is set.
 */
package com.calridor.express.tools;

import com.calridor.widget.OnValueChangedListener;

/** The contrast tile, previewed as it changes. */
class ContrastSliderListener implements OnValueChangedListener {
	final ContrastTool tool;

	ContrastSliderListener(ContrastTool tool) {
		this.tool = tool;
	}

	@Override
	public void onValueChanging(float value) {
		onValueChanged(value);
	}

	@Override
	public void onValueChanged(float value) {
		tool.contrast = value;
		tool.applyColorMatrix();
	}
}
