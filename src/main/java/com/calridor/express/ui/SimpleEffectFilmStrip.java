package com.calridor.express.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridor.model.EffectPack;

/**
 * A horizontal strip with one entry per item of an effect pack: its name, marked with a star when
 * it is a favourite. Tapping an entry the listener lets be selected selects it and tells the
 * listener.
 */
public class SimpleEffectFilmStrip extends HorizontalScrollView implements View.OnClickListener {
	private final LinearLayout row;
	private FilmStripListener listener;
	private EffectPack pack;
	private int selection = -1;

	public SimpleEffectFilmStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		addView(row);
	}

	public void setListener(FilmStripListener listener) {
		this.listener = listener;
	}

	public void setEffectPack(EffectPack pack) {
		this.pack = pack;
		selection = -1;
		refresh();
	}

	/** Rebuilds the entries from the pack. */
	public void refresh() {
		row.removeAllViews();
		for (int i = 0; i < pack.size(); i++) {
			TextView entry = new TextView(getContext());
			entry.setTag(i);
			entry.setPadding(24, 24, 24, 24);
			entry.setOnClickListener(this);
			row.addView(entry);
		}
		setSelection(selection);
	}

	public void setSelection(int index) {
		selection = index;
		for (int i = 0; i < row.getChildCount(); i++) {
			label(i, pack.getItem(i).isFavorite());
			row.getChildAt(i).setBackgroundColor(i == index ? 0xff3a6ea5 : 0);
		}
	}

	/** Shows the selected entry as a favourite or not. */
	public void setFavoriteSelected(boolean favorite) {
		if (selection >= 0) label(selection, favorite);
	}

	private void label(int index, boolean favorite) {
		((TextView) row.getChildAt(index)).setText(pack.getItem(index).getName() + (favorite ? " \u2605" : ""));
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		if (listener.canSelect(index)) {
			setSelection(index);
			listener.onSelect(index);
		}
	}
}
