package com.calridor.express.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The line under an effect film strip, shown while the strip is. Its look comes from the layout. */
public class EffectStripIndicator extends View {
	public EffectStripIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
