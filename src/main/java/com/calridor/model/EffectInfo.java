package com.calridor.model;

/** The catalogue entry of a pack: its names, category, campaign and status. */
public class EffectInfo {
	private final String packId, name, campaignId;
	private final int categoryId, status;
	private final EffectPack pack;

	/** status: 0 installed before, 1 updated (downloaded in this session). */
	public EffectInfo(String packId, int categoryId, String name, String campaignId, int status, EffectPack pack) {
		this.packId = packId;
		this.categoryId = categoryId;
		this.name = name;
		this.campaignId = campaignId;
		this.status = status;
		this.pack = pack;
	}

	public String getPackId() {
		return packId;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public String getName() {
		return name;
	}

	/** The campaign the pack belongs to, or null. */
	public String getCampaignId() {
		return campaignId;
	}

	public int getStatus() {
		return status;
	}

	public EffectPack getEffectPack() {
		return pack;
	}
}
