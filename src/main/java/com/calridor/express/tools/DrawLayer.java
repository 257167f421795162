package com.calridor.express.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

/**
 * A layer drawn over the image that follows the image matrix and may take touches.
 */
public interface DrawLayer {
	Bitmap getPreviewBitmap();
	boolean supportsDrawing();
	void onDraw(Canvas canvas, boolean hasTouch);
	void onMatrixChanged(Matrix matrix);
	boolean onTouch(MotionEvent event);
}
