package com.calridor.express.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.calridor.express.ui.menu.MenuNode;
import com.calridor.framework.Operation;

/**
 * Base of the brush tools that show one bitmap (under) where no stroke is and another (over) where
 * the strokes are, with soft round dots; the eraser takes strokes away. Without an over bitmap the
 * strokes themselves are drawn in the brush colour. The result bitmap is shown and recomposed in
 * the area of each stroke as it is drawn.
 */
abstract class MaskBrushTool extends BrushTool {

	private final String title;
	private final int layout;
	Bitmap under;
	Bitmap over;
	private final Paint maskPaint = new Paint();
	/** The strokes as they were before the stroke in progress: a cancelled stroke goes back to it. */
	private Bitmap beforeStroke;

	MaskBrushTool(String title, int layout) {
		this.title = title;
		this.layout = layout;
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	/** Sets under and over for the photo. */
	abstract void prepare(Bitmap photo);

	int getBrushColor() {
		return Color.WHITE;
	}

	@Override
	protected int getLayoutResId() {
		return layout;
	}

	@Override
	public void setupView(View view, Bitmap bitmap, MenuNode node) {
		setupCanvas(view, bitmap);
		prepare(bitmap);
		compose(null);
		setWorkingBitmap(resultBitmap);
	}

	/** Recomposes the result within a view-space area, or wholly for null. */
	void compose(RectF dirty) {
		int count = resultCanvas.save();
		if (dirty != null) {
			RectF area = new RectF();
			inverseMatrix.mapRect(area, dirty);
			resultCanvas.clipRect(area);
		}
		resultCanvas.drawBitmap(under, 0, 0, null);
		if (over == null) {
			resultCanvas.drawBitmap(strokeLayer, 0, 0, null);
		} else {
			resultCanvas.saveLayer(null, null);
			resultCanvas.drawBitmap(over, 0, 0, null);
			resultCanvas.drawBitmap(strokeLayer, 0, 0, maskPaint);
		}
		resultCanvas.restoreToCount(count);
		invalidate();
	}

	/** Dots are as wide as the stroke width, opaque in the middle and fading out at the rim. */
	@Override
	protected void onStrokeStart(MotionEvent event) {
		int color = getBrushColor();
		strokePaint.setStrokeWidth(radius);
		strokePaint.setShader(new RadialGradient(0, 0, Math.max(1, radius / 2),
				new int[] {color, color, color & 0xffffff}, new float[] {0, 0.6f, 1}, Shader.TileMode.CLAMP));
		beforeStroke = strokeLayer.copy(strokeLayer.getConfig(), false);
	}

	@Override
	protected void onStrokeEnd(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			strokeLayer.eraseColor(Color.TRANSPARENT);
			new Canvas(strokeLayer).drawBitmap(beforeStroke, 0, 0, null);
			compose(dirtyRect);
		}
		beforeStroke = null;
	}

	@Override
	protected void onStrokeMove(MotionEvent event) {
		compose(dirtyRect);
	}

	@Override
	protected void applyStroke() {
		compose(dirtyRect);
	}

	@Override
	protected void drawOverlay(Canvas canvas) {
	}

	@Override
	protected void onReset() {
		strokes.clear();
		strokeLayer.eraseColor(Color.TRANSPARENT);
		compose(null);
	}

	@Override
	protected void applyOperation() {
		if (!strokes.isEmpty()) {
			getOperationHistory().add(new Operation(title, true));
		}
	}

	@Override
	protected void onDeactivated() {
		super.onDeactivated();
		under = null;
		over = null;
	}

	@Override
	public String getTitle() {
		return title;
	}
}
