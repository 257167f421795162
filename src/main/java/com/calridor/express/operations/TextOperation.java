package com.calridor.express.operations;

import android.text.Layout;
import android.text.TextPaint;

import com.calridor.framework.Operation;
import com.calridor.model.EffectItem;

/**
 * The record of text rendered into the photo: the text, its font, alignment and colour, its size
 * relative to the image width, and its place (centre as fractions of the image) and rotation.
 */
public class TextOperation extends Operation {

	public TextOperation(String text, EffectItem font, Layout.Alignment alignment, int color, float sizeRatio,
			float scale, float x, float y, float rotation) {
		super("text");
	}

	/** Width in whole pixels of the widest line of text, at least 1. */
	public static int measureWidth(String text, TextPaint paint) {
		return Math.max(1, (int) Math.ceil(Layout.getDesiredWidth(text, paint)));
	}
}
