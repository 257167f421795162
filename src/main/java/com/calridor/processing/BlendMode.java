package com.calridor.processing;

import android.graphics.PorterDuff;

/**
 * How an added image is mixed into the photo. porterDuff is the Canvas mode that draws it, or null
 * where only BlendModes.blend can: PorterDuff's MULTIPLY also multiplies alpha, so a translucent
 * layer would cut through the photo, and PorterDuff has no DIFFERENCE.
 */
public enum BlendMode {
	NORMAL(PorterDuff.Mode.SRC_OVER), MULTIPLY(null), SCREEN(PorterDuff.Mode.SCREEN), OVERLAY(PorterDuff.Mode.OVERLAY),
	DARKEN(PorterDuff.Mode.DARKEN), LIGHTEN(PorterDuff.Mode.LIGHTEN), DIFFERENCE(null);

	public final PorterDuff.Mode porterDuff;

	BlendMode(PorterDuff.Mode porterDuff) {
		this.porterDuff = porterDuff;
	}
}
