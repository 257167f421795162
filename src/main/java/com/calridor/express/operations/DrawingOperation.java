package com.calridor.express.operations;

/**
 * Brush stroke drawing: a segment is a quadratic curve stamped with dots a quarter of the radius
 * apart, so a stroke drawn from touch midpoints comes out smooth and even.
 */
public class DrawingOperation {
	/** The radius in whole pixels, at least 1. */
	public static int toPixelRadius(float radius) {
		return Math.max(1, Math.round(radius));
	}

	/** Stamps the curve from (sx,sy) to (ex,ey) with control point (cx,cy) into the sink. */
	public static void drawSegment(float sx, float sy, float cx, float cy, float ex, float ey,
			float radius, int radiusPixels, StrokeSink sink) {
		float length = (float) (Math.hypot(cx - sx, cy - sy) + Math.hypot(ex - cx, ey - cy));
		int steps = Math.max(1, (int) Math.ceil(length * 4 / radiusPixels));
		for (int i = 1; i <= steps; i++) {
			float t = (float) i / steps, u = 1 - t;
			sink.drawDot(u * u * sx + 2 * u * t * cx + t * t * ex, u * u * sy + 2 * u * t * cy + t * t * ey);
		}
	}
}
