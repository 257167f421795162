/*
 * Switches the brush tool to erasing and marks the tapped button as the selected one in the tool
 * menu.
 */
package com.calridor.express.tools;

import android.view.View;

/** The eraser button: strokes erase. */
class EraserButtonListener implements View.OnClickListener {
	final BrushTool tool;

	EraserButtonListener(BrushTool tool) {
		this.tool = tool;
	}

	@Override
	public void onClick(View v) {
		tool.setEraseMode();
		tool.toolMenu.setSelectedView(v);
	}
}
