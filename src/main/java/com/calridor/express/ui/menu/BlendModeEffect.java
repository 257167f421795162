package com.calridor.express.ui.menu;

import android.graphics.Bitmap;

import com.calridor.model.effect.Effect;
import com.calridor.processing.BlendMode;
import com.calridor.processing.BlendModes;

/** Option of a blend mode: blends the loaded image (stretched) into a picture with its mode. */
public class BlendModeEffect extends Effect {
	private final BlendMode mode;
	private Bitmap layer;
	Bitmap thumb;

	public BlendModeEffect(BlendMode mode) {
		super(null, null);
		this.mode = mode;
	}

	public BlendMode getBlendMode() {
		return mode;
	}

	void setLayer(Bitmap layer) {
		this.layer = layer;
		thumb = null;
	}

	@Override
	public Bitmap apply(Bitmap src) {
		Bitmap out = super.apply(src);
		if (layer != null) {
			BlendModes.blend(out, Bitmap.createScaledBitmap(layer, out.getWidth(), out.getHeight(), true), mode, 255);
		}
		return out;
	}
}
