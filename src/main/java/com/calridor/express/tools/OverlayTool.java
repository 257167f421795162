/*
 * Draws a held bitmap through a held matrix as a draw layer. hold stores the activity, bitmap and
 * matrix, and onDraw uses them, so drawing is only valid between hold and release. release
 * recycles the bitmap if it has not been recycled yet, clears the matrix and finishes any
 * controller tool. Matrix changes are forwarded to that controller, and touches are never
 * consumed.
 */
package com.calridor.express.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

import com.calridor.express.CalridorExpressActivity;

public class OverlayTool implements DrawLayer {
    private CalridorExpressActivity activity;
    private BaseTool overlayController;
    private Bitmap overlayBitmap;
    private Matrix overlayMatrix;

    public void release(boolean recycle) {
        if (overlayBitmap != null) {
            if (!overlayBitmap.isRecycled()) {
                overlayBitmap.recycle();
            }
            overlayBitmap = null;
        }
        overlayMatrix = null;
        if (overlayController != null) {
            // The recycle flag is passed only to the controller's finish. The bitmap is recycled
            // above regardless of the flag.
            overlayController.finish(recycle);
            overlayController = null;
        }
    }

    /** Holds the bitmap, drawn through the matrix, until release; refresh then resets the activity's compare. */
    public void hold(CalridorExpressActivity activity, Bitmap bitmap, Matrix matrix) {
        this.activity = activity;
        overlayBitmap = bitmap;
        overlayMatrix = matrix;
    }

    public boolean hasOverlay() {
        return overlayBitmap != null;
    }

    public void refresh() {
        if (activity != null) {
            activity.resetCompare();
        }
    }

    @Override
    public Bitmap getPreviewBitmap() {
        return null;
    }

    @Override
    public boolean supportsDrawing() {
        return true;
    }

    @Override
    public void onDraw(Canvas canvas, boolean hasTouch) {
        // This needs a bitmap from hold. After release the bitmap is null.
        canvas.drawBitmap(overlayBitmap, overlayMatrix, null);
    }

    @Override
    public void onMatrixChanged(Matrix matrix) {
        if (overlayController != null) {
            overlayController.onMatrixChanged(matrix);
        }
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // Returning false leaves every touch to the layers and views below.
        return false;
    }
}
