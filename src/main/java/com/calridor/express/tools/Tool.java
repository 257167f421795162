package com.calridor.express.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

/**
 * The active tool as the image view sees it: it draws over the image, takes the touches and
 * follows the image matrix.
 */
public interface Tool {
	void onDrawOverlay(Canvas canvas, boolean drawWidgets);
	Bitmap getLoadedBitmap();
	void onMatrixChanged(Matrix matrix);
	boolean onTouchEvent(MotionEvent ev);
	boolean isProcessing();
	String getTitle();
}
