/*
 * Previews the chosen texture over the image bounds in view space on every draw, and only at apply
 * draws it into a fresh working bitmap at full size. The film strip fills overlay, the opacity
 * tile drives the shared paint's alpha, and category picks both the pack and whether the frame
 * clip is used. The same draw method serves the preview and the result, so the two always match.
 */
package com.calridor.express.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

import com.calridor.express.ui.FilmStripListener;
import com.calridor.express.ui.SimpleEffectFilmStrip;
import com.calridor.express.ui.menu.MenuNode;
import com.calridor.express.widget.ValueTile;
import com.calridor.expresshl.R;
import com.calridor.framework.EffectsManager;
import com.calridor.framework.Operation;
import com.calridor.model.EffectPack;
import com.calridor.widget.OnValueChangedListener;

/**
 * An overlay or a border, chosen in the film strip of its pack (the menu entry's key before any
 * "-premium"), stretched over the whole photo at the opacity tile's value; a border's texture
 * shows only in a frame along the edges.
 */
public class OverlayBorderTool extends BaseTool implements FilmStripListener {

	private String category;
	private EffectPack pack;
	private SimpleEffectFilmStrip strip;
	private Bitmap overlay;
	private ValueTile alphaTile;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	@Override
	protected int getLayoutResId() {
		return R.layout.overlay;
	}

	@Override
	public void setupView(View view, Bitmap bitmap, MenuNode node) {
		// Keeps the text before the first "-": "border-premium" and "border" both give "border",
		// and an id without "-" is kept whole.
		category = node.getId().split("-")[0];
		pack = EffectsManager.getInstance().getPack(category);
		strip = (SimpleEffectFilmStrip) view.findViewById(R.id.effect_filmstrip);
		strip.setListener(this);
		strip.setEffectPack(pack);
		alphaTile = (ValueTile) view.findViewById(R.id.alpha);
		alphaTile.setOnActiveListener(this);
		alphaTile.setOnValueChangedListener(new OnValueChangedListener() {
			// Dragging forwards each value, so the opacity is previewed live.
			public void onValueChanging(float value) {
				onValueChanged(value);
			}

			public void onValueChanged(float value) {
				// The tile value is a percentage: 100 gives 255, and 50 gives 127.5, rounded to
				// 128.
				paint.setAlpha(Math.round(value * 2.55f));
				invalidate();
			}
		});
	}

	public boolean canSelect(int index) {
		return true;
	}

	public void onSelect(int index) {
		overlay = (Bitmap) pack.getItem(index).getContent();
		invalidate();
	}

	@Override
	public void onDrawOverlay(Canvas canvas, boolean drawWidgets) {
		if (overlay != null) {
			draw(canvas, getImageBounds());
		}
	}

	/** A border's frame is a sixteenth of the shorter side wide. */
	private void draw(Canvas canvas, RectF r) {
		canvas.save();
		if (category.equals("border")) {
			float w = Math.min(r.width(), r.height()) / 16;
			// DIFFERENCE removes the inner rectangle from the clip. On an 800x1200 rect w is 50,
			// so only a 50-wide frame along the edges stays drawable.
			canvas.clipRect(r.left + w, r.top + w, r.right - w, r.bottom - w, Region.Op.DIFFERENCE);
		}
		// A null source rect stretches the whole texture to r, whatever its aspect ratio.
		canvas.drawBitmap(overlay, null, r, paint);
		canvas.restore();
	}

	@Override
	protected void applyOperation() {
		if (overlay != null) {
			Bitmap result = createWorkingBitmap();
			// Bitmap space is used here instead of view bounds, and the paint's alpha is kept, so
			// the result matches the preview.
			draw(new Canvas(result), new RectF(0, 0, result.getWidth(), result.getHeight()));
			setWorkingBitmap(result);
			getOperationHistory().add(new Operation(category));
		}
	}

	@Override
	protected void onCancel() {
	}

	@Override
	protected void onReset() {
		overlay = null;
		// -1 clears the strip's highlight, so no entry is shown as chosen after a reset.
		strip.setSelection(-1);
		paint.setAlpha(255);
		alphaTile.setValue(100, false);
		invalidate();
	}

	@Override
	protected void onDeactivated() {
		alphaTile.setOnValueChangedListener(null);
		alphaTile.setOnActiveListener(null);
	}

	@Override
	public String getTitle() {
		return category;
	}
}
