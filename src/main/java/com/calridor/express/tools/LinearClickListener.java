/*
 * Handles a tap on the linear focus button: passes 1 to the focal blur tool's updateHandles, marks
 * the button as the menu's selected control and redraws.
 */
package com.calridor.express.tools;

import android.view.View;

/** Linear focus: a sharp band. */
class LinearClickListener implements View.OnClickListener {
	final FocalBlurTool tool;

	LinearClickListener(FocalBlurTool tool) {
		this.tool = tool;
	}

	@Override
	public void onClick(View v) {
		tool.updateHandles(1);
		tool.toolMenu.setSelectedView(v);
		tool.invalidate();
	}
}
