package com.calridor.framework;

/** Which features this installation may use. */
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
