/*
 * Passes size-tile changes to BrushTool: each value becomes the integer brushSize, the size
 * preview is shown fully opaque, and the area that the tile's maximum size could cover is
 * invalidated.
 */
package com.calridor.express.tools;

import com.calridor.widget.ValueChangeListener;

class BrushSizeListener implements ValueChangeListener
{
	final BrushTool tool;


	BrushSizeListener(BrushTool tool)
	{
		this.tool = tool;
	}
	

	@Override
	public void onValueStart(float val)
	{
		onValueChanged(val);
	}
	

	@Override
	public void onValueChanged(float val)
	{
		tool.brushSize = (int) val;
		tool.showSizePreview = true;
		tool.sizePreviewAlpha = 255;
		tool.sizePreviewStart = -1L;

		float r = tool.getImageMatrix().mapRadius(tool.sizeTile.getMaxValue());
		tool.invalidateRect(tool.getSizePreviewRect(r));
	}
}
