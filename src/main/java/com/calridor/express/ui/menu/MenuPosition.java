package com.calridor.express.ui.menu;

/** Where a menu item was tapped (window px) and the sizes the tool menu it opens takes. */
public class MenuPosition {
	public int x, y;
	/** Height of the tool menu bar. */
	public int primarySize = MenuDimens.bottomBarHeight;
	/** Width of one tool menu button. */
	public int secondarySize = MenuDimens.buttonWidth;
}
