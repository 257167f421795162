/*
 * Previews and applies brightness and contrast. applyColorMatrix turns the two fields into the
 * shared ColorMatrix and shows it as a color filter on imageView, so the bitmap is untouched while
 * the sliders move. Applying records a ColorMatrixOperation and bakes the same matrix into a fresh
 * working bitmap. Cancelling skips both steps. Both paths then call reset, which zeroes the
 * fields, the tiles and the matrix.
 */
package com.calridor.express.tools;

import android.graphics.Bitmap;
import android.view.View;

import com.calridor.express.operations.ColorMatrixOperation;
import com.calridor.express.ui.menu.MenuNode;
import com.calridor.express.widget.ValueTile;
import com.calridor.expresshl.R;
import com.calridor.processing.ColorMatrix;
import com.calridor.processing.Util;
import com.calridor.widget.OnValueChangedListener;

public class ContrastTool extends BaseTool {
    /**
    * 亮度
    */
    private ValueTile brightnessTile;
    /**
     * 对比
     */
    private ValueTile contrastTile;
    private ColorMatrix colorMatrix;
    /**
     * 亮度
     */
    float brightness;
    float contrast;
    private OnValueChangedListener brightnessListener;
    private OnValueChangedListener contrastListener;

    public ContrastTool() {
        colorMatrix = new ColorMatrix();
        brightness = 0.0f;
        contrast = 0.0f;
        // Both slider listeners are built once per tool and keep a reference to it, so the same
        // objects are attached again on every setupView.
        brightnessListener = new BrightnessSliderListener(this);
        contrastListener = new ContrastSliderListener(this);
    }

    final void applyColorMatrix() {
        // The scales map a slider value of 100 to a brightness of 255 and to a contrast of 1.0. A
        // value of 50 gives 127.5 and 0.5.
        colorMatrix.setBrightness(brightness * 2.55f);
        colorMatrix.setContrast(contrast * 0.01f);
        updateFilter(colorMatrix);
    }

    /**
     * 色彩过滤
     */
    private void updateFilter(ColorMatrix matrix) {
        imageView.setColorFilter(matrix.toColorFilter());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.contrast;
    }

    @Override
    public void setupView(View view, Bitmap bitmap, MenuNode node) {
        contrastTile = (ValueTile) view.findViewById(R.id.contrast);
        contrastTile.setOnActiveListener(this);
        contrastTile.setOnValueChangedListener(contrastListener);
        brightnessTile = (ValueTile) view.findViewById(R.id.brightness);
        brightnessTile.setOnActiveListener(this);
        brightnessTile.setOnValueChangedListener(brightnessListener);
        brightnessTile.setSliderMode(258);
    }

    @Override
    protected void applyOperation() {
        // Apply and cancel both go through commit, so either one ends in reset.
        commit(true);
    }

    @Override
    protected void onCancel() {
        commit(false);
    }

    private void commit(boolean commit) {
        if (commit) {
            // The history entry gets the same matrix instance that is applied to the bitmap on the
            // next line.
            getOperationHistory().add(new ColorMatrixOperation(colorMatrix));
            Bitmap bitmap = createWorkingBitmap();
            Util.applyColorMatrix(bitmap, colorMatrix);
            setWorkingBitmap(bitmap);
        }
        reset();
    }

    @Override
    protected void onDeactivated() {
        // Listeners are detached and the tiles are dropped here, so onReset, which dereferences
        // both tiles, must not run after deactivation.
        contrastTile.setOnValueChangedListener(null);
        contrastTile.setOnActiveListener(null);
        brightnessTile.setOnValueChangedListener(null);
        brightnessTile.setOnActiveListener(null);
        contrastTile = null;
        brightnessTile = null;
    }

    @Override
    public String getTitle() {
        return "contrast";
    }

    /**
     * 重置
     */
    @Override
    protected void onReset() {
        // Fields, tiles and matrix are all zeroed together, and the preview filter is then rebuilt
        // from the cleared matrix, so the preview matches the controls again.
        brightness = 0;
        contrast = 0;
        brightnessTile.setValue(brightness, false);
        contrastTile.setValue(contrast, false);
        colorMatrix.reset();
        updateFilter(colorMatrix);
    }
}
