package com.calridor.framework;

/** Switchable features; a premium one needs FeatureManager.isPremium(). */
public enum Feature {
	ADJUSTMENT_DOUBLEEXPOSURE_BLENDMODES(false);

	final boolean premium;

	Feature(boolean premium) {
		this.premium = premium;
	}
}
