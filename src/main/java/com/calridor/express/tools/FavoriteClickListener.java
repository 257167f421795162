/*
 * Toggles the selected effect's favourite flag from the button's current state, mirrors it on the
 * button and film strip, and logs it. Does nothing without a selection.
 */
package com.calridor.express.tools;

import android.view.View;

class FavoriteClickListener implements View.OnClickListener
{
	final EffectTool tool;


	FavoriteClickListener(EffectTool tool)
	{
		this.tool = tool;
	}
	

	@Override
	public void onClick(View button)
	{
		if (tool.selectedIndex != -1)
		{
			final boolean wasSelected = button.isSelected();
			tool.effectPack.getItem(tool.selectedIndex).setFavorite(!wasSelected);
			button.setSelected(!wasSelected);
			tool.filmStrip.setFavoriteSelected(!wasSelected);
			tool.logEvent("favorite");
		}
	}
}
