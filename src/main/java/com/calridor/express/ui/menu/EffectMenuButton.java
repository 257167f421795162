/*
 * A menu tile whose text is a label or an effect name, with a thumbnail drawn above the text.
 */
package com.calridor.express.ui.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.calridor.model.EffectInfo;

/** Menu tile of an effect: label over its thumbnail. */
public class EffectMenuButton extends MenuButton {

	public EffectMenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLabel(String label) {
		setText(label);
	}

	public void setThumbEffect(Bitmap thumb) {
		// A null thumb removes the picture; the left, right and bottom drawables are always
		// cleared.
		setCompoundDrawablesWithIntrinsicBounds(null,
				thumb == null ? null : new BitmapDrawable(getResources(), thumb), null, null);
	}

	public void setEffectInfo(EffectInfo info) {
		setText(info.getName());
	}

	public void setThumbnailBackground(int resId) {
		setBackgroundResource(resId);
	}
}
