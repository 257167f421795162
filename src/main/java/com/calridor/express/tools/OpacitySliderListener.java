/*
 * Turns an opacity slider's percent value into DoubleExposureTool's 0–255 alpha and applies it;
 * dragging and release take the same path.
 */
package com.calridor.express.tools;

import com.calridor.widget.OnValueChangedListener;

class OpacitySliderListener implements OnValueChangedListener {

    final DoubleExposureTool owner;

    OpacitySliderListener(DoubleExposureTool owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanging(float value) {
        onValueChanged(value);
    }

    @Override
    public void onValueChanged(float value) {
        // Truncates: 50 gives 127, 100 gives 255.
        owner.alpha = (int)(255f * value / 100f);
        owner.manipulator.setAlpha(owner.alpha);

        if (owner.loadedImage != null) {
            owner.updateRect(owner.getImageBounds());
        }
    }
}
