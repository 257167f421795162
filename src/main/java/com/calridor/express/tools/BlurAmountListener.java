package com.calridor.express.tools;

import com.calridor.widget.OnValueChangedListener;

/** The blur tile; the blurred buffer is rebuilt once the value is set. */
class BlurAmountListener implements OnValueChangedListener {
	final FocalBlurTool tool;

	BlurAmountListener(FocalBlurTool tool) {
		this.tool = tool;
	}

	@Override
	public void onValueChanging(float value) {
	}

	@Override
	public void onValueChanged(float value) {
		tool.blurAmount = (int) value;
		tool.runAfterWorking();
	}
}
