package com.calridor.express.ui.menu;

import android.content.Context;

import com.calridor.express.MenuItemHandler;
import com.calridor.expresshl.R;
import com.calridor.framework.EffectsManager;
import com.calridor.framework.FeatureManager;
import com.calridor.model.EffectItem;
import com.calridor.model.EffectPack;
import com.calridor.model.campaign.CampaignSplash;

/** Builds the menu trees of the editor. */
public class MenuFactory {
	private static final String[] ADJUSTMENTS = { "contrast", "rotate", "crop", "colorsplash", "autocontrast",
			"autofix", "blur", "denoise", "color", "vibrance", "redeye", "sharpen", "focalblur", "touchup", "whiten",
			"historybrush", "doodle", "doubleexposure", "stylize" };
	private static final int[] ADJUSTMENT_LABELS = { R.string.menu_contrast, R.string.menu_rotate,
			R.string.menu_crop, R.string.menu_colorsplash, R.string.menu_autocontrast, R.string.menu_autofix,
			R.string.menu_blur, R.string.menu_denoise, R.string.menu_color, R.string.menu_vibrance,
			R.string.menu_redeye, R.string.menu_sharpen, R.string.menu_focalblur, R.string.menu_touchup,
			R.string.menu_whiten, R.string.menu_historybrush, R.string.menu_doodle, R.string.menu_doubleexposure,
			R.string.menu_stylize };

	/**
	 * The root's children are the main bar entries: child 0 the adjustments popup (one item per
	 * "adjustment-*" tool key), then one popup per effect category (effect id = category id)
	 * holding the entry that starts that tool over the category's pack, then the current
	 * campaign's entry (its info item and its pack's entry) if there is one.
	 */
	public static MenuNode createMainMenu(MenuItemHandler handler) {
		Context c = handler.getContext();
		MenuNode root = new MenuNode("main", null);
		MenuNode adjust = root.add(new PopupMenuNode("adjustments", c.getString(R.string.menu_adjustments), -1));
		for (int i = 0; i < ADJUSTMENTS.length; i++) {
			adjust.add(new MenuNode("adjustment-" + ADJUSTMENTS[i], c.getString(ADJUSTMENT_LABELS[i])));
		}
		EffectsManager effects = EffectsManager.getInstance();
		for (int i = 0; i < EffectItem.CATEGORIES.length; i++) {
			String key = EffectItem.CATEGORIES[i], label = EffectItem.getCategoryLabel(c, i);
			EffectPack pack = effects.getPack(key);
			MenuNode popup = root.add(new PopupMenuNode(key + "s", label, i));
			popup.add(new EffectMenuItem(key, label, i, pack));
			// The premium entry opens the same tool; it stays unavailable while unpaid.
			popup.add(new EffectMenuItem(key + "-premium", c.getString(R.string.menu_premium, label), i, pack))
					.setAvailable(FeatureManager.getInstance().isPremium());
		}
		if (effects.hasCampaign()) {
			CampaignSplash campaign = effects.getCurrentCampaign();
			EffectPack pack = effects.getCampaignPack(campaign);
			int category = pack != null && pack.size() > 0 ? pack.getItem(0).getCategoryId() : EffectItem.EFFECT;
			MenuNode node = root.add(new CampaignMenuItem("campaign", campaign.getName(), campaign, category, pack));
			node.add(new MenuNode("campaign-info", c.getString(R.string.menu_campaign_info)));
			if (pack != null) {
				node.add(new CampaignMenuItem(EffectItem.CATEGORIES[category], campaign.getName(), campaign, category, pack));
			} else {
				// Its pack is still on the way: the item shows the download's progress.
				node.add(new DownloadMenuNode("campaign-download", campaign.getName(), category)).setAvailable(false);
			}
		}
		return root;
	}

	/** The save button's menu: save at the current size, or choose a size first. */
	public static MenuNode createSaveMenu(MenuItemHandler handler) {
		Context c = handler.getContext();
		MenuNode root = new MenuNode("save", null);
		root.add(new MenuNode("current-size", c.getString(R.string.menu_current_size)));
		root.add(new MenuNode("resize", c.getString(R.string.menu_resize)));
		return root;
	}

	public static MenuNode createLoginMenu(MenuItemHandler handler) {
		Context c = handler.getContext();
		MenuNode root = new MenuNode("login", null);
		root.add(new MenuNode("login-login", c.getString(R.string.general_log_in)));
		root.add(new MenuNode("login-accountsetting", c.getString(R.string.menu_account_settings)));
		return root;
	}
}
