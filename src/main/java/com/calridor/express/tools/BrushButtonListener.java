/*
 * Switches the brush tool to painting and marks the tapped button as the selected one in the tool
 * menu.
 */
package com.calridor.express.tools;

import android.view.View;

/** The brush button: strokes paint. */
class BrushButtonListener implements View.OnClickListener {
	final BrushTool tool;

	BrushButtonListener(BrushTool tool) {
		this.tool = tool;
	}

	@Override
	public void onClick(View v) {
		tool.setPaintMode();
		tool.toolMenu.setSelectedView(v);
	}
}
