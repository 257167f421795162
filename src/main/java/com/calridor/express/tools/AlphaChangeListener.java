/*
 * Handles the opacity tile while it is dragged and when it is set: the value becomes the tool's
 * alpha and the image area is redrawn.
 */
package com.calridor.express.tools;

import com.calridor.widget.OnValueChangedListener;

/** The opacity tile, 0..100, sets the effect alpha 0..255. */
class AlphaChangeListener implements OnValueChangedListener {
	final EffectTool tool;

	AlphaChangeListener(EffectTool tool) {
		this.tool = tool;
	}

	@Override
	public void onValueChanging(float value) {
		onValueChanged(value);
	}

	@Override
	public void onValueChanged(float value) {
		// Truncated, not rounded: a value of 50 gives 127.
		tool.alpha = (int) (value * 2.55f);
		tool.invalidate(tool.getImageBounds());
	}
}
