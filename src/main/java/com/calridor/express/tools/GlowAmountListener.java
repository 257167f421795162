package com.calridor.express.tools;

import com.calridor.widget.OnValueChangedListener;

/** The glow tile; the blurred buffer is rebuilt with the glow once the value is set. */
class GlowAmountListener implements OnValueChangedListener {
	final FocalBlurTool tool;

	GlowAmountListener(FocalBlurTool tool) {
		this.tool = tool;
	}

	@Override
	public void onValueChanging(float value) {
	}

	@Override
	public void onValueChanged(float value) {
		tool.setGlowAmount((int) value);
		tool.runAfterWorking();
	}
}
