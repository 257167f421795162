/*
 * Handles a tap on the radial focus button: passes 0 to the focal blur tool's updateHandles, marks
 * the button as the menu's selected control and redraws.
 */
package com.calridor.express.tools;

import android.view.View;

/** Radial focus: a sharp circle. */
class RadialClickListener implements View.OnClickListener {
	final FocalBlurTool tool;

	RadialClickListener(FocalBlurTool tool) {
		this.tool = tool;
	}

	@Override
	public void onClick(View v) {
		tool.updateHandles(0);
		tool.toolMenu.setSelectedView(v);
		tool.invalidate();
	}
}
