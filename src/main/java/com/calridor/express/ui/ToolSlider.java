package com.calridor.express.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.calridor.express.widget.ValueTile;
import com.calridor.widget.OnSliderActiveListener;
import com.calridor.widget.OnValueChangedListener;

/**
 * The tool menu's slider: a track across the menu that edits the active tile's value. Dragging
 * sets the tile's value as it changes; lifting the finger tells the tile and then the menu's
 * listener that the change is done. The press and the release go to the slider-active listener.
 */
public class ToolSlider extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float dp;
	private ValueTile tile;
	private OnSliderActiveListener activeListener;
	OnValueChangedListener listener;

	ToolSlider(Context context) {
		super(context);
		dp = getResources().getDisplayMetrics().density;
		setMinimumHeight((int) (40 * dp));
	}

	public void setOnSliderActiveListener(OnSliderActiveListener listener) {
		activeListener = listener;
	}

	void setTile(ValueTile tile) {
		this.tile = tile;
		setVisibility(tile == null ? GONE : VISIBLE);
		invalidate();
	}

	private float left() {
		return 24 * dp;
	}

	private float right() {
		return getWidth() - 24 * dp;
	}

	/** As wide as it is offered, as high as its minimum. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (tile == null) return;
		float y = getHeight() / 2f, min = tile.getMinValue(), max = tile.getMaxValue();
		float x = left() + (right() - left()) * (tile.getValue() - min) / (max - min);
		paint.setStrokeWidth(4 * dp);
		paint.setColor(Color.GRAY);
		canvas.drawLine(left(), y, right(), y, paint);
		paint.setColor(Color.WHITE);
		canvas.drawLine(min < 0 ? (left() + right()) / 2 : left(), y, x, y, paint);
		canvas.drawCircle(x, y, 10 * dp, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ValueTile t = tile;
		if (t == null) return false;
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN && activeListener != null) activeListener.onWidgetPressed(t);
		float f = Math.max(0, Math.min(1, (event.getX() - left()) / (right() - left())));
		t.setValue(Math.round(t.getMinValue() + f * (t.getMaxValue() - t.getMinValue())), true);
		invalidate();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			t.notifyValueChanged();
			if (listener != null) listener.onValueChanged(t.getValue());
			if (activeListener != null) activeListener.onWidgetReleased(t);
		}
		return true;
	}
}
