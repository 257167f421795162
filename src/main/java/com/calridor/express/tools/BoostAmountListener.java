/*
 * Passes the colour boost tile's value to the focal blur tool as a whole number and redraws, both
 * while dragging and once the value is set.
 */
package com.calridor.express.tools;

import com.calridor.widget.OnValueChangedListener;

/** The colour boost tile, previewed as it changes. */
class BoostAmountListener implements OnValueChangedListener {
	final FocalBlurTool tool;

	BoostAmountListener(FocalBlurTool tool) {
		this.tool = tool;
	}

	@Override
	public void onValueChanging(float value) {
		onValueChanged(value);
	}

	@Override
	public void onValueChanged(float value) {
		tool.setBoostAmount((int) value);
		tool.invalidate();
	}
}
