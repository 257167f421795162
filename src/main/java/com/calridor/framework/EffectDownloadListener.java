package com.calridor.framework;

import com.calridor.model.EffectDownload;
import com.calridor.model.campaign.CampaignSplash;

/** Progress of EffectsManager.download(), on the main thread. */
public interface EffectDownloadListener {
	void onDownloadProgress(EffectDownload download);

	void onDownloadComplete(EffectDownload download);

	/** Every pack and campaign of the content source is on the device. */
	void onReady();

	void onCampaignDownloaded(CampaignSplash campaign);
}
