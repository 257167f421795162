package com.calridor.express.tools;

import android.graphics.Bitmap;
import android.view.View;

import com.calridor.express.ui.menu.MenuNode;
import com.calridor.express.widget.ValueTile;
import com.calridor.framework.Operation;
import com.calridor.processing.Filter;
import com.calridor.widget.OnValueChangedListener;

/**
 * Base of the whole-photo adjustments. Each tile (its range set in the layout) holds one value, 0
 * at rest; render works the
 * values into a full-size copy of the photo, which is shown as the preview and kept on apply. A
 * tool without tiles is a one-step correction, shown as soon as the tool opens.
 */
public abstract class AdjustTool extends BaseTool {

	private final String title;
	private final int layout;
	private final int[] tileIds;
	private ValueTile[] tiles;
	/** The tile values, in the order of the tile ids. */
	protected final float[] values;
	/** Set while the working bitmap does not show the current values. */
	private boolean stale = true;

	protected AdjustTool(String title, int layout, int... tileIds) {
		this.title = title;
		this.layout = layout;
		this.tileIds = tileIds;
		values = new float[tileIds.length];
	}

	/** Changes the full-size copy of the photo in place. */
	protected abstract void render(Bitmap bitmap);

	@Override
	protected int getLayoutResId() {
		return layout;
	}

	@Override
	public void setupView(View view, Bitmap bitmap, MenuNode node) {
		tiles = new ValueTile[tileIds.length];
		for (int i = 0; i < tiles.length; i++) {
			final int index = i;
			tiles[i] = (ValueTile) view.findViewById(tileIds[i]);
			tiles[i].setOnActiveListener(this);
			tiles[i].setOnValueChangedListener(new OnValueChangedListener() {
				public void onValueChanging(float value) {
				}

				public void onValueChanged(float value) {
					values[index] = value;
					stale = true;
					runAfterWorking();
				}
			});
		}
		if (tiles.length == 0) {
			runAfterWorking();
		}
	}

	private boolean isChanged() {
		for (float value : values) {
			if (value != 0) return true;
		}
		return values.length == 0;
	}

	/**
	 * A render posted before apply or cancel finds the tool inactive and shows nothing.
	 */
	@Override
	protected void doWork() {
		if (isActive()) {
			Bitmap bitmap = createWorkingBitmap();
			if (isChanged()) render(bitmap);
			setWorkingBitmap(bitmap);
			stale = false;
		}
		hideWorking();
	}

	@Override
	protected void applyOperation() {
		if (isChanged()) {
			if (stale) doWork();
			getOperationHistory().add(new Operation(title));
		}
	}

	@Override
	protected void onCancel() {
	}

	@Override
	protected void onReset() {
		for (int i = 0; i < tiles.length; i++) {
			values[i] = 0;
			tiles[i].setValue(0, false);
		}
		stale = true;
		runAfterWorking();
	}

	@Override
	protected void onDeactivated() {
		for (ValueTile tile : tiles) {
			tile.setOnValueChangedListener(null);
			tile.setOnActiveListener(null);
		}
	}

	@Override
	public String getTitle() {
		return title;
	}

	/** Each channel of the photo is set to mix(its value, the value of a copy blurred by radius). */
	protected void blend(Bitmap bitmap, int radius) {
		Bitmap soft = bitmap.copy(bitmap.getConfig(), true);
		Filter.blur(soft, radius);
		int[] p = pixels(bitmap), q = pixels(soft);
		for (int i = 0; i < p.length; i++) {
			int out = p[i] & 0xff000000;
			for (int s = 0; s < 24; s += 8) {
				out |= clamp(mix(p[i] >> s & 255, q[i] >> s & 255)) << s;
			}
			p[i] = out;
		}
		store(bitmap, p);
	}

	protected float mix(int value, int blurred) {
		return value;
	}

	protected static int[] pixels(Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] p = new int[w * h];
		bitmap.getPixels(p, 0, w, 0, 0, w, h);
		return p;
	}

	protected static void store(Bitmap bitmap, int[] p) {
		bitmap.setPixels(p, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	protected static int clamp(float value) {
		return value < 0 ? 0 : value > 255 ? 255 : (int) (value + 0.5f);
	}

	protected static int luma(int c) {
		return ((c >> 16 & 255) * 77 + (c >> 8 & 255) * 150 + (c & 255) * 29) >> 8;
	}

	/** The photo's longest side times the fraction, at least 1: blur radii follow the photo's size. */
	protected static int scaled(Bitmap bitmap, float fraction) {
		return Math.max(1, Math.round(Math.max(bitmap.getWidth(), bitmap.getHeight()) * fraction));
	}
}
