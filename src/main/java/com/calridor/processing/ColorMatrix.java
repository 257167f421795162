package com.calridor.processing;

import android.graphics.ColorMatrixColorFilter;

/**
 * A colour matrix with brightness and contrast settings: contrast c scales each channel by 1 + c
 * around mid-grey, brightness adds its value (0..255 scale) to each channel.
 */
public class ColorMatrix extends android.graphics.ColorMatrix {
	private float brightness, contrast;

	public void setBrightness(float brightness) {
		this.brightness = brightness;
		update();
	}

	public void setContrast(float contrast) {
		this.contrast = contrast;
		update();
	}

	private void update() {
		float s = 1 + contrast, t = 128 * (1 - s) + brightness;
		set(new float[] { s, 0, 0, 0, t, 0, s, 0, 0, t, 0, 0, s, 0, t, 0, 0, 0, 1, 0 });
	}

	@Override
	public void reset() {
		brightness = 0;
		contrast = 0;
		super.reset();
	}

	public ColorMatrixColorFilter toColorFilter() {
		return new ColorMatrixColorFilter(this);
	}
}
