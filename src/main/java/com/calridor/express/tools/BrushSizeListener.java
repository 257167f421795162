/*
 * Passes size-tile changes to BrushTool: each value becomes the integer brushSize, the size
 * preview is shown fully opaque, and the area that the tile's maximum size could cover is
 * invalidated.
 */
package com.calridor.express.tools;

import com.calridor.widget.OnValueChangedListener;

class BrushSizeListener implements OnValueChangedListener
{
	final BrushTool tool;


	BrushSizeListener(BrushTool tool)
	{
		this.tool = tool;
	}
	

	@Override
	public void onValueChanging(float val)
	{
		onValueChanged(val);
	}
	

	@Override
	public void onValueChanged(float val)
	{
		tool.brushSize = (int) val;
		tool.radiusVisible = true;
		tool.maxAlpha = 255;
		tool.startTime = -1L;

		float r = tool.getImageMatrix().mapRadius(tool.sizeTile.getMaxValue());
		tool.invalidate(tool.getSizePreviewRect(r));
	}
}
