package com.calridor.express.ui.menu;

import com.calridor.express.MenuItemHandler;

/** A main bar entry that opens a popup of its children; may stand for one effect download. */
public class PopupMenuNode extends MenuNode {
	private final int effectId;

	public PopupMenuNode(String id, String label, int effectId) {
		super(id, label);
		this.effectId = effectId;
	}

	public int getEffectId() {
		return effectId;
	}

	/** Brings this node's button and its children's item views up to their nodes' states. */
	public void refreshPopup(MenuItemHandler handler) {
		if (view != null) view.refreshState();
		for (MenuNode child : getChildren()) {
			if (child.view != null) child.view.refreshState();
		}
	}
}
