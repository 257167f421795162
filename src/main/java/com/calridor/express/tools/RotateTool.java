/*
 * The four buttons each multiply a step into turn. show always rebuilds from the unchanged source
 * bitmap, so the steps compound only in the matrix and never in the pixels. Apply records a
 * history entry only when turn is not the identity.
 */
package com.calridor.express.tools;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.TextView;

import com.calridor.express.ui.menu.MenuNode;
import com.calridor.expresshl.R;
import com.calridor.framework.Operation;

/**
 * Quarter turns either way and mirroring left-right or top-bottom. The buttons' steps add up in
 * an integer 2x2 matrix, and the turned photo is shown after each.
 */
public class RotateTool extends BaseTool {

	/** Matrices (a, b, c, d) of turn left, turn right, flip horizontally, flip vertically. */
	private static final int[][] STEPS = {{0, 1, -1, 0}, {0, -1, 1, 0}, {-1, 0, 0, 1}, {1, 0, 0, -1}};
	/**
	 * This is the accumulated matrix (a, b, c, d), starting at the identity.
	 */
	private final int[] turn = {1, 0, 0, 1};

	@Override
	protected int getLayoutResId() {
		return R.layout.rotate;
	}

	@Override
	public void setupView(View view, Bitmap bitmap, MenuNode node) {
		((TextView) view.findViewById(R.id.rotate_group)).setText(getGroupLabel("rotateGroup"));
		((TextView) view.findViewById(R.id.flip_group)).setText(getGroupLabel("flipGroup"));
		int[] ids = {R.id.rotate_left, R.id.rotate_right, R.id.flip_horizontal, R.id.flip_vertical};
		for (int i = 0; i < ids.length; i++) {
			final int[] step = STEPS[i];
			view.findViewById(ids[i]).setOnClickListener(createClickHelper().wrap(new View.OnClickListener() {
				public void onClick(View v) {
					// The result is step times turn, so each step is applied after the earlier
					// ones. Turning left twice from the identity gives {0,1,-1,0} and then
					// {-1,0,0,-1}, a half turn.
					int a = turn[0], b = turn[1], c = turn[2], d = turn[3];
					turn[0] = step[0] * a + step[1] * c;
					turn[1] = step[0] * b + step[1] * d;
					turn[2] = step[2] * a + step[3] * c;
					turn[3] = step[2] * b + step[3] * d;
					show();
				}
			}));
		}
	}

	private boolean isTurned() {
		// Every product of these steps has one nonzero entry of ±1 in each row and column. A value
		// of 1 on both diagonal entries is therefore only the identity.
		return turn[0] != 1 || turn[3] != 1;
	}

	private void show() {
		Bitmap bitmap = getSourceBitmap();
		if (isTurned()) {
			Matrix m = new Matrix();
			// Android's Matrix takes nine values row by row, so turn fills the linear part and no
			// translation is set.
			m.setValues(new float[] {turn[0], turn[1], 0, turn[2], turn[3], 0, 0, 0, 1});
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
		}
		setWorkingBitmap(bitmap);
	}

	@Override
	protected void applyOperation() {
		if (isTurned()) {
			getOperationHistory().add(new Operation("rotate"));
		}
	}

	@Override
	protected void onCancel() {
	}

	@Override
	protected void onReset() {
		turn[0] = turn[3] = 1;
		turn[1] = turn[2] = 0;
		show();
	}

	@Override
	protected void onDeactivated() {
	}

	@Override
	public String getTitle() {
		return "rotate";
	}
}
