package com.calridor.express.tools;

import android.view.View;

/** The preview button shows or hides the film strip and its controls. */
class PreviewClickListener implements View.OnClickListener {
	final EffectTool tool;

	PreviewClickListener(EffectTool tool) {
		this.tool = tool;
	}

	@Override
	public void onClick(View v) {
		if (tool.filmStrip.getVisibility() == View.VISIBLE) tool.hideControls();
		else tool.showControls();
	}
}
