package com.calridor.framework;

/**
 * Stand-in for the billing service, which is not here: which features this installation may use.
 * With no purchase to check it always answers unpaid, so premium features stay unavailable.
 */
public class FeatureManager {
	private static final FeatureManager instance = new FeatureManager();

	public static FeatureManager getInstance() {
		return instance;
	}

	/** No purchase or licence key is present (no billing service here), so this is unpaid. */
	public boolean isPremium() {
		return false;
	}

	public boolean isEnabled(Feature feature) {
		return !feature.premium || isPremium();
	}
}
