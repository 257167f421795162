/*
 * Draws twelve equal swatches across the view and outlines the one that matches the selected
 * colour. A touch turns the finger's x into a swatch index, selects that colour and reports the
 * index.
 */
package com.calridor.express.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calridor.widget.OnValueChangedListener;

/**
 * A row of colour swatches. Touching one selects its colour; the listener gets the swatch index
 * while the finger moves (onValueChanging) and when it lifts (onValueChanged).
 */
public class ColorPalette extends View {
	private static final int[] COLORS = { Color.WHITE, Color.LTGRAY, Color.GRAY, Color.BLACK, Color.RED,
			0xFFFF8000, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, 0xFF8000FF, Color.MAGENTA };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int selectedColor = Color.WHITE;
	private OnValueChangedListener listener;

	public ColorPalette(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A stroke of 3 dp, which also serves as the inset of the selection outline.
		paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	public void setSelectedColor(int color) {
		selectedColor = color;
		invalidate();
	}

	public int getSelectedColor() {
		return selectedColor;
	}

	public void setOnValueChangedListener(OnValueChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each swatch is a twelfth of the width: 600 px gives cells of 50 px.
		float w = (float) getWidth() / COLORS.length, inset = paint.getStrokeWidth();
		for (int i = 0; i < COLORS.length; i++) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(COLORS[i]);
			canvas.drawRect(i * w, 0, (i + 1) * w, getHeight(), paint);
			// A selected colour that is not in the list gets no outline.
			if (COLORS[i] == selectedColor) {
				paint.setStyle(Paint.Style.STROKE);
				// On the white swatch the outline is dark gray so that it stays visible.
				paint.setColor(COLORS[i] == Color.WHITE ? Color.DKGRAY : Color.WHITE);
				canvas.drawRect(i * w + inset, inset, (i + 1) * w - inset, getHeight() - inset, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// A cancel changes nothing, and a view of zero width is skipped before the width is used
		// as a divisor.
		if (action == MotionEvent.ACTION_CANCEL || getWidth() == 0) return true;
		// The index is clamped, so a drag past either edge picks an end swatch; x = 130 on 600 px
		// gives 130 * 12 / 600 = 2.
		int index = Math.max(0, Math.min(COLORS.length - 1, (int) (event.getX() * COLORS.length / getWidth())));
		setSelectedColor(COLORS[index]);
		if (listener != null) {
			if (action == MotionEvent.ACTION_UP) {
				listener.onValueChanged(index);
			} else {
				listener.onValueChanging(index);
			}
		}
		return true;
	}
}
