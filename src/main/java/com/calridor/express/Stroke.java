package com.calridor.express;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * One freehand stroke, kept apart from the view: its points and radius are stored as fractions of
 * the image bounds (view coordinates) it was drawn in, so it can be replayed at any size.
 */
public class Stroke {
	public final float radius;
	/** The paint colour, or the brush index, the stroke was drawn with. */
	public final int color;
	public final int eraseMode;
	public final List<PointF> points = new ArrayList<PointF>();
	private final RectF bounds;

	public Stroke(float radius, int color, int eraseMode, RectF imageBounds) {
		this.radius = radius / imageBounds.width();
		this.color = color;
		this.eraseMode = eraseMode;
		bounds = new RectF(imageBounds);
	}

	public void addPoint(float x, float y) {
		points.add(new PointF((x - bounds.left) / bounds.width(), (y - bounds.top) / bounds.height()));
	}
}
