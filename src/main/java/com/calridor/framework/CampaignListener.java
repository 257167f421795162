package com.calridor.framework;

import com.calridor.model.campaign.CampaignSplash;

/** Told by EffectsManager about the current campaign, on the main thread. */
public interface CampaignListener {
	/** The current campaign was replaced or is gone (null). */
	void onCampaignChanged(CampaignSplash campaign);

	/** A newly downloaded campaign became the current one. */
	default void onCampaignSelected(CampaignSplash campaign) {
	}
}
