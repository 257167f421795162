package com.calridor.express.tools;

import android.graphics.Bitmap;

import com.calridor.expresshl.R;
import com.calridor.framework.SessionManager;

/**
 * Strokes paint back the photo as it was before the last run of brush edits.
 */
public class HistoryBrushTool extends MaskBrushTool {

	public HistoryBrushTool() {
		super("historybrush", R.layout.historybrush);
	}

	@Override
	void prepare(Bitmap photo) {
		Bitmap base = SessionManager.getInstance().getImage().getBrushBaseBitmap();
		under = photo;
		over = base != null ? base : photo;
	}
}
