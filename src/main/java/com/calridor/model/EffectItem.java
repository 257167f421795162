package com.calridor.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.calridor.expresshl.R;
import com.calridor.framework.EffectsManager;
import com.calridor.model.effect.Effect;

/**
 * One item of a pack. Its data is the colour matrix of an effect (20 numbers, android.graphics.ColorMatrix
 * order) or, for the other categories, the file of its content: a Font for text, a Bitmap otherwise.
 */
public class EffectItem {
	public static final int EFFECT = 0, OVERLAY = 1, BORDER = 2, TEXT = 3, STICKER = 4;
	/** Category names by id: the keys of EffectsManager.getPack and the names of the pack files. */
	public static final String[] CATEGORIES = { "effect", "overlay", "border", "text", "sticker" };
	private static final int[] LABELS = { R.string.effect_display_name, R.string.overlay_display_name,
			R.string.border_display_name, R.string.font_display_name, R.string.sticker_display_name };
	private final String packId, campaignId, name, data;
	private final int categoryId;
	private Effect effect;
	private Object content;
	private Bitmap thumb;

	public EffectItem(String packId, int categoryId, String campaignId, String name, String data) {
		this.packId = packId;
		this.categoryId = categoryId;
		this.campaignId = campaignId;
		this.name = name;
		this.data = data;
	}

	public static String getCategoryLabel(Context context, int categoryId) {
		return context.getString(LABELS[categoryId]);
	}

	public static String getCategoryTitle(int categoryId) {
		return CATEGORIES[categoryId];
	}

	public String getName() {
		return name;
	}

	public String getPackId() {
		return packId;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public String getCampaignId() {
		return campaignId;
	}

	public synchronized Effect getEffect() {
		if (effect == null) {
			float[] matrix = null;
			if (categoryId == EFFECT) {
				String[] v = data.trim().split("\\s+");
				matrix = new float[20];
				for (int i = 0; i < 20; i++) matrix[i] = Float.parseFloat(v[i]);
			}
			effect = new Effect(this, matrix);
		}
		return effect;
	}

	/** The item drawn on a small sample picture (a colour ramp), for menu and film strip tiles. */
	public synchronized Bitmap getThumbEffect() {
		if (thumb == null) {
			int[] px = new int[64 * 64];
			for (int i = 0; i < px.length; i++) px[i] = 0xff000080 | (i % 64) * 4 << 16 | (i / 64) * 4 << 8;
			thumb = getEffect().apply(Bitmap.createBitmap(px, 64, 64, Bitmap.Config.ARGB_8888));
		}
		return thumb;
	}

	/** A font.Font for text items, a Bitmap for overlays, borders and stickers; null for effects. */
	public synchronized Object getContent() {
		if (content == null && categoryId != EFFECT) {
			content = EffectsManager.getInstance().loadContent(data, categoryId == TEXT);
		}
		return content;
	}

	/** Fonts are not kept as favourites. */
	public boolean canFavorite() {
		return categoryId != TEXT;
	}

	public boolean isFavorite() {
		return EffectsManager.getInstance().getPreferences().getBoolean(key(), false);
	}

	public void setFavorite(boolean favorite) {
		EffectsManager.getInstance().getPreferences().edit().putBoolean(key(), favorite).apply();
	}

	private String key() {
		return "favorite." + packId + "." + name;
	}
}
