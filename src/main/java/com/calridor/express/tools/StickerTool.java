/*
 * The film strip sets sticker and gives it to the manipulator, which owns its placement. Touches
 * and view-matrix changes go to the manipulator, and it draws the preview. Apply reads the
 * manipulator's location, rotation, scale and selected id, and draws the sticker into a fresh
 * working bitmap with those values.
 */
package com.calridor.express.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.calridor.express.ui.FilmStripListener;
import com.calridor.express.ui.SimpleEffectFilmStrip;
import com.calridor.express.ui.menu.MenuNode;
import com.calridor.express.widget.ImageManipulator;
import com.calridor.expresshl.R;
import com.calridor.framework.EffectsManager;
import com.calridor.framework.Operation;
import com.calridor.model.EffectPack;
import com.calridor.operations.AddImageOperation;
import com.calridor.processing.BlendMode;

/**
 * A sticker chosen in the film strip of the sticker pack is placed on the photo, where the
 * manipulator moves, scales and rotates it; apply draws it in at that place.
 */
public class StickerTool extends BaseTool implements FilmStripListener {

	private EffectPack pack;
	private SimpleEffectFilmStrip strip;
	private Bitmap sticker;
	private ImageManipulator manipulator;

	@Override
	protected int getLayoutResId() {
		return R.layout.sticker;
	}

	@Override
	public void setupView(View view, Bitmap bitmap, MenuNode node) {
		pack = EffectsManager.getInstance().getPack("sticker");
		strip = (SimpleEffectFilmStrip) view.findViewById(R.id.effect_filmstrip);
		strip.setListener(this);
		strip.setEffectPack(pack);
		// The manipulator starts from the current image bounds and is kept in step by
		// onMatrixChanged afterwards.
		manipulator = new ImageManipulator(getAppContext(), getImageBounds());
	}

	public boolean canSelect(int index) {
		return true;
	}

	public void onSelect(int index) {
		sticker = (Bitmap) pack.getItem(index).getContent();
		manipulator.setBitmap(sticker);
		invalidate();
	}

	@Override
	public void onMatrixChanged(Matrix matrix) {
		super.onMatrixChanged(matrix);
		// The matrix can change before setupView has created the manipulator, so it may still be
		// null here.
		if (manipulator != null) {
			manipulator.updateMatrix(getImageBounds(), matrix);
		}
	}

	@Override
	public void onDrawOverlay(Canvas canvas, boolean drawWidgets) {
		manipulator.draw(canvas);
	}

	@Override
	public boolean handleTouch(MotionEvent ev) {
		// The view is redrawn on every touch, whether or not the manipulator used the event.
		boolean used = manipulator.handleTouch(ev);
		invalidate();
		return used;
	}

	@Override
	protected void applyOperation() {
		// Without a chosen sticker, apply leaves the working bitmap and the history as they are.
		if (sticker != null) {
			Bitmap result = createWorkingBitmap();
			AddImageOperation.drawOnto(result, sticker, manipulator.getSelectedId(), BlendMode.NORMAL, true,
					manipulator.getLocation(), manipulator.getRotation(), manipulator.getScale());
			setWorkingBitmap(result);
			getOperationHistory().add(new Operation("sticker"));
		}
	}

	@Override
	protected void onCancel() {
	}

	@Override
	protected void onReset() {
		sticker = null;
		strip.setSelection(-1);
		// Clearing the manipulator's bitmap removes the preview, matching the cleared sticker and
		// strip selection.
		manipulator.setBitmap(null);
		invalidate();
	}

	@Override
	protected void onDeactivated() {
	}

	@Override
	public String getTitle() {
		return "sticker";
	}
}
