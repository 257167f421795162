package com.calridor.model;

/** Progress of one pack download. */
public class EffectDownload {
	private final int effectId, progress;
	private final String packId;

	public EffectDownload(int effectId, String packId, int progress) {
		this.effectId = effectId;
		this.packId = packId;
		this.progress = progress;
	}

	/** The category id of the pack, as EffectMenuItem.getEffectId gives it. */
	public int getEffectId() {
		return effectId;
	}

	public String getPackId() {
		return packId;
	}

	/** Percent of the pack's files fetched. */
	public int getProgress() {
		return progress;
	}
}
