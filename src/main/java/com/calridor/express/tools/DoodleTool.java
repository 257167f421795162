package com.calridor.express.tools;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.calridor.express.ui.menu.MenuNode;
import com.calridor.express.widget.ColorPalette;
import com.calridor.expresshl.R;

/**
 * Strokes drawn over the photo in the colour chosen in the palette when each stroke starts.
 */
public class DoodleTool extends MaskBrushTool {

	private ColorPalette palette;

	public DoodleTool() {
		super("doodle", R.layout.doodle);
	}

	@Override
	public void setupView(View view, Bitmap bitmap, MenuNode node) {
		palette = (ColorPalette) view.findViewById(R.id.color_palette);
		palette.setSelectedColor(Color.RED);
		super.setupView(view, bitmap, node);
	}

	@Override
	void prepare(Bitmap photo) {
		under = photo;
	}

	@Override
	int getBrushColor() {
		return palette.getSelectedColor();
	}
}
