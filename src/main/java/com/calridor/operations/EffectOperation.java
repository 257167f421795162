package com.calridor.operations;

import android.content.Context;
import android.graphics.Bitmap;

import com.calridor.framework.Operation;
import com.calridor.model.EffectItem;

/** An effect pack item applied to the image at an opacity (0..255). */
public class EffectOperation extends Operation {
	final EffectItem item;
	final int alpha;

	public EffectOperation(Context context, Bitmap source, EffectItem item, int alpha) {
		super("effect");
		this.item = item;
		this.alpha = alpha;
	}
}
