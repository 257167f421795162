package com.calridor.express;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.calridor.express.tools.Tool;
import com.calridor.express.ui.menu.MenuDimens;

import java.util.Arrays;

/**
 * Shows the image fitted and centred in the padded area above the bottom bar (as
 * BlendTextureView does), draws the active tool over it and hands it the touches. A single tap
 * that the tool did not take goes to the tap listener.
 */
public class ImageEditView extends View {
	private final Matrix matrix = new Matrix();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final GestureDetector tapDetector;
	private Bitmap image;
	private Tool tool;
	private ImageTapListener tapListener;
	/** Whether the tool took any event of the current gesture. */
	private boolean toolUsed;

	public ImageEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return !toolUsed && tapListener != null && tapListener.onSingleTapUp();
			}
		});
	}

	public void setOnSingleTapUpListener(ImageTapListener listener) {
		tapListener = listener;
	}

	/** Shows the bitmap fitted into the view. */
	public void setImageAutoFit(Bitmap bitmap) {
		image = bitmap;
		prepare();
		invalidate();
	}

	/** Shows the bitmap in place of the current one; the fit changes only if its size differs. */
	public void setImage(Bitmap bitmap) {
		boolean sameSize = image != null && bitmap != null && image.getWidth() == bitmap.getWidth()
				&& image.getHeight() == bitmap.getHeight();
		image = bitmap;
		if (!sameSize) prepare();
		invalidate();
	}

	public Bitmap getImage() {
		return image;
	}

	/** The tool drawn over the image and given the touches; null for none. */
	public void setTool(Tool tool) {
		this.tool = tool;
		invalidate();
	}

	/** Image pixels to view coordinates. Read only. */
	public Matrix getImageMatrix() {
		return matrix;
	}

	/** The image's rectangle in view coordinates. */
	public RectF getImageBounds() {
		RectF bounds = new RectF();
		if (image != null) {
			bounds.set(0, 0, image.getWidth(), image.getHeight());
			matrix.mapRect(bounds);
		}
		return bounds;
	}

	/** Maps a view point to image pixels into out; false if it lies outside the image. */
	public boolean mapToImage(float x, float y, float[] out) {
		Matrix inverse = new Matrix();
		if (image == null || !matrix.invert(inverse)) return false;
		out[0] = x;
		out[1] = y;
		inverse.mapPoints(out);
		return out[0] >= 0 && out[1] >= 0 && out[0] <= image.getWidth() && out[1] <= image.getHeight();
	}

	/** Previews a colour filter on the image; null removes it. */
	public void setColorFilter(ColorFilter filter) {
		paint.setColorFilter(filter);
		invalidate();
	}

	/** Back to the plain fitted image: no colour filter. */
	public void resetView() {
		paint.setColorFilter(null);
		prepare();
		invalidate();
	}

	public void setViewVisibility(int visibility) {
		setVisibility(visibility);
	}

	/**
	 * Brings the fit matrix up to date with the view and image size, so a tool may read it at
	 * once. A change is passed to the tool.
	 */
	public void prepare() {
		Matrix fit = new Matrix();
		int w = getWidth() - getPaddingRight(), h = getHeight() - getPaddingBottom() - MenuDimens.bottomBarHeight;
		if (image != null && w > getPaddingLeft() && h > getPaddingTop()) {
			fit.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()),
					new RectF(getPaddingLeft(), getPaddingTop(), w, h), Matrix.ScaleToFit.CENTER);
		}
		float[] a = new float[9], b = new float[9];
		fit.getValues(a);
		matrix.getValues(b);
		if (!Arrays.equals(a, b)) {
			matrix.set(fit);
			if (tool != null) tool.onMatrixChanged(matrix);
			invalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		prepare();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (image != null && !image.isRecycled()) canvas.drawBitmap(image, matrix, paint);
		if (tool != null) tool.onDrawOverlay(canvas, true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) toolUsed = false;
		if (tool != null && tool.onTouchEvent(event)) toolUsed = true;
		tapDetector.onTouchEvent(event);
		return true;
	}
}
