package com.calridor.express.ui;

/** Asked before a film strip item is selected, and told once it is. */
public interface FilmStripListener {
	boolean canSelect(int index);
	void onSelect(int index);
}
