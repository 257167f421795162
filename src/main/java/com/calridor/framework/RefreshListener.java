package com.calridor.framework;

/** A screen whose menus follow the effect catalogue (EffectsManager) and the tier (ModeManager). */
public interface RefreshListener {
	void refreshMenus();

	/** tier: the new mode, 0 signed out, 1 signed in. */
	void onTierChanged(int tier);
}
