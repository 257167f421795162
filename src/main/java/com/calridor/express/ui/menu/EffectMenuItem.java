package com.calridor.express.ui.menu;

import android.content.Context;

import com.calridor.expresshl.R;
import com.calridor.model.EffectPack;
import com.calridor.utilities.ToastUtils;

/** An entry that opens a tool over one effect pack; its item view is an EffectMenuButton. */
public class EffectMenuItem extends MenuNode {
	private final int categoryId;
	EffectPack pack;

	public EffectMenuItem(String id, String label, int categoryId, EffectPack pack) {
		super(id, label);
		this.categoryId = categoryId;
		this.pack = pack;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public EffectPack getEffectPack() {
		return pack;
	}

	/** The pack's id, which names the effect in the catalogue. */
	public String getEffectName() {
		return pack != null && pack.size() > 0 ? pack.getItem(0).getPackId() : getId();
	}

	public int getEffectId() {
		return categoryId;
	}

	public void onUnavailableClick(Context context) {
		ToastUtils.showToast(context, context.getString(R.string.menu_unavailable));
	}

	@Override
	MenuButton newButton(Context context) {
		EffectMenuButton button = new EffectMenuButton(context, null);
		if (pack != null && pack.size() > 0) button.setThumbEffect(pack.getItem(0).getThumbEffect());
		return button;
	}
}
