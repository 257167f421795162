package com.calridor.express.tools;

import android.view.View;

/** A click that flips the view's selected state and reports the new state. */
public abstract class OnToggleClick implements View.OnClickListener {
	public void onClick(View v) {
		v.setSelected(!v.isSelected());
		onToggle(v.isSelected());
	}

	public abstract void onToggle(boolean checked);
}
