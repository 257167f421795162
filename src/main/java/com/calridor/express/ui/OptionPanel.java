package com.calridor.express.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A panel of a tool's options. For a tool with options it is drawn as a bubble whose arrow, at
 * the bottom edge, points at the menu button it belongs to.
 */
public class OptionPanel extends LinearLayout {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final int arrow;
	private int pointX;
	private boolean bubble;

	public OptionPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		arrow = (int) (8 * getResources().getDisplayMetrics().density);
		paint.setColor(0xcc202020);
		setWillNotDraw(false);
	}

	public void setTrianglePointX(int x) {
		pointX = x;
		invalidate();
	}

	void setBubble(boolean bubble) {
		this.bubble = bubble;
		setPadding(0, 0, 0, bubble ? arrow : 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!bubble) return;
		int h = getHeight() - arrow;
		canvas.drawRect(0, 0, getWidth(), h, paint);
		path.reset();
		path.moveTo(pointX - arrow, h);
		path.lineTo(pointX, h + arrow);
		path.lineTo(pointX + arrow, h);
		path.close();
		canvas.drawPath(path, paint);
	}
}
