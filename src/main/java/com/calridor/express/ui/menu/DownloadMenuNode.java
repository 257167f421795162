/*
 * Labels a menu item with the progress of a download: update matches the download's effect id
 * against this node's and relabels the button.
 */
package com.calridor.express.ui.menu;

import android.content.Context;

import com.calridor.express.MenuItemHandler;
import com.calridor.model.EffectDownload;

/** Item of an effect being downloaded; its button shows the progress. */
public class DownloadMenuNode extends MenuNode {
	private final int effectId;

	public DownloadMenuNode(String id, String label, int effectId) {
		super(id, label);
		this.effectId = effectId;
	}

	public void update(MenuItemHandler handler, EffectDownload download) {
		if (download.getEffectId() == effectId) {
			// createView makes the button on the first call, so view is set before setText.
			createView(handler);
			view.setText(getLabel() + " " + download.getProgress() + "%");
		}
	}

	@Override
	MenuButton newButton(Context context) {
		return new EffectMenuButton(context, null);
	}
}
