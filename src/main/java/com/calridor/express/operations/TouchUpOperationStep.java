package com.calridor.express.operations;

import android.graphics.PointF;

/**
 * One tap of the heal tool: mode (1 spot, 2 shade, 3 shine, 4 heal), the point in image pixels and
 * the diameter as a fraction of the image width.
 */
public class TouchUpOperationStep {
	final int mode;
	final PointF point;
	final double size;

	public TouchUpOperationStep(int mode, PointF imagePoint, double size) {
		this.mode = mode;
		this.point = imagePoint;
		this.size = size;
	}
}
