package com.calridor.express.widget;

import android.graphics.RectF;

/** Told when a box over the image moves, scales or rotates; the rect is the area to redraw (view coordinates). */
public interface OnTransformListener {
	void onScaleChanged(float scale, RectF bounds);

	void onRotationChanged(float rotation, RectF bounds);

	void onTransformChanged(float dx, float dy, RectF bounds);

	void onCropChanged(RectF bounds);
}
