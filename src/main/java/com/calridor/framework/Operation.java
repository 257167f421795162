package com.calridor.framework;

import android.graphics.Bitmap;

/**
 * One recorded edit of an Image. Image keeps the bitmaps before and after it for undo and redo.
 */
public class Operation {
	private final String name;
	private final boolean brush;
	Bitmap before, after;

	public Operation(String name) {
		this(name, false);
	}

	public Operation(String name, boolean brush) {
		this.name = name;
		this.brush = brush;
	}

	public String getName() {
		return name;
	}

	/** Brush operations paint strokes; a trailing run of them can be undone by the history brush. */
	public boolean isBrush() {
		return brush;
	}
}
