package com.calridor.express.ui.menu;

import android.content.Context;

import com.calridor.framework.EffectsManager;
import com.calridor.model.EffectPack;
import com.calridor.model.campaign.CampaignSplash;

/** Entry of a campaign and its effect pack; the bar entry is the parent of "campaign-info". */
public class CampaignMenuItem extends EffectMenuItem {
	private final CampaignSplash campaign;

	public CampaignMenuItem(String id, String label, CampaignSplash campaign, int categoryId, EffectPack pack) {
		super(id, label, categoryId, pack);
		this.campaign = campaign;
	}

	public CampaignSplash getCampaign() {
		return campaign;
	}

	public String getPackId() {
		return getEffectName();
	}

	/** The catalogue (and with it the campaign's pack) is not downloaded yet. */
	public boolean isUpdatePending() {
		return !EffectsManager.getInstance().isReady();
	}

	public void startUpdate(Context context) {
		EffectsManager.getInstance().download();
	}
}
