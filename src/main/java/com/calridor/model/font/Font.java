package com.calridor.model.font;

import android.graphics.Typeface;

/** A font of the text pack: the content of its EffectItem. */
public class Font {
	private final Typeface typeface;

	public Font(Typeface typeface) {
		this.typeface = typeface;
	}

	public Typeface getTypeface() {
		return typeface;
	}
}
