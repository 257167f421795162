/*
 * Base for tools that paint or erase freehand strokes over the image. setupCanvas must run before
 * any touch: it copies the reference bitmap into a mutable result bitmap, creates a full-size ARGB
 * stroke layer whose canvas draws through the inverse image matrix so view-space touch points land
 * on image pixels, and binds the size tile and the brush and eraser buttons. handleTouch smooths
 * touches into segments through DrawingOperation.drawSegment, passing this tool as the StrokeSink,
 * records each Stroke, and on release hands off to the subclass's applyStroke. onDeactivated drops the
 * bitmaps, canvases and tile listeners, so setupCanvas must run again before more touches.
 */
package com.calridor.express.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calridor.express.Stroke;
import com.calridor.express.operations.DrawingOperation;
import com.calridor.express.operations.StrokeSink;
import com.calridor.express.widget.ValueTile;
import com.calridor.expresshl.R;
import com.calridor.widget.Widget;

import java.util.ArrayList;
import java.util.List;

public abstract class BrushTool extends BaseTool implements StrokeSink
{
	/**
	 * Set up in setupCanvas with round caps and joins and a width of the truncated radius;
	 * applyXfermode switches it between painting and erasing on every ACTION_DOWN.
	 */
	protected Paint strokePaint = new Paint();

	protected Paint fillPaint = new Paint();
	private Matrix tempMatrix = new Matrix();
	/**
	 * Inverse of the image matrix. It is recomputed on every ACTION_DOWN so that strokes stay
	 * aligned after the view has been zoomed or panned.
	 */
	protected Matrix inverseMatrix = new Matrix();

	/**
	 * View-space area covered by the current stroke. It is reset on touch down and only grows
	 * after that, so each invalidation covers the whole stroke so far.
	 */
	protected RectF dirtyRect = new RectF();
	protected RectF bounds = new RectF();

	/**
	 * Finished strokes in the order drawn. Null before setupCanvas and after onDeactivated.
	 */
	protected List<Stroke> strokes;
	protected Stroke currentStroke;

	/**
	 * The layer the strokes are drawn into, through the inverse of the
	 * image matrix.
	 */
	protected Bitmap strokeLayer;

	/**
	 * A copy of the source bitmap the result is drawn onto.
	 */
	protected Bitmap resultBitmap;

	/**
	 * The canvas for the strokeLayer.
	 */
	protected Canvas strokeCanvas;

	/**
	 * The canvas for the resultBitmap.
	 */
	protected Canvas resultCanvas;

	protected int strokeColor;

	/** The current erase/paint mode index. */
	protected int eraseMode = 0;



	ValueTile sizeTile;

	/**
	 * Brush size in image units. radius is its length after mapping through the image matrix, so
	 * at a scale of 0.5 the default 40 gives a radius of 20. That radius is also used as the
	 * stroke width.
	 */
	protected int brushSize = 40;
	protected float radius;
	protected int radiusPixels;

	/**
	 * Stays -1 until setBrushIndex is called. Every stroke started on ACTION_DOWN takes this
	 * value.
	 */
	private int brushIndex = -1;

	private TextView brushButton;

	private TextView eraserButton;

	/** The previous midpoint of the stroke. */
	private float startX;
	/**
	 * Previous midpoint between touches. Each segment runs from here through the last touch point
	 * to the new midpoint.
	 */
	private float startY;

	/** The last touch position. */
	private float lastX;
	private float lastY;

	/** Set once the touch has moved farther than the touch slop. */
	private boolean strokeStarted;

	/**
	 * Cleared on ACTION_UP and ACTION_CANCEL, so stray moves after the touch ends draw nothing.
	 */
	private Boolean touching = false;
	

	public int getBrushIndex()
	{
		return brushIndex;
	}
	

	public void setBrushIndex(int index)
	{
		brushIndex = index;
	}


	/**
	 * Restores the default size and drops all per-session state. The tile listeners are detached
	 * before the tile reference is cleared, so the tile can no longer call into the closed tool.
	 */
	@Override
	protected void onDeactivated()
	{
		brushSize = 40;
		currentStroke = null;
		strokes = null;
		radiusVisible = false;
		strokeLayer = null;
		resultBitmap = null;
		strokeCanvas = null;
		resultCanvas = null;
		inverseMatrix.reset();
		sizeTile.setOnActiveListener(null);
		sizeTile.setOnValueChangedListener(null);
		sizeTile = null;
		tempMatrix.reset();
		invalidate();
	}


	protected void setupCanvas(View view, Bitmap refBitmap)
	{
		// The copy is mutable so that resultCanvas can draw on it.
		resultBitmap = refBitmap.copy(refBitmap.getConfig(), true);
		resultCanvas = new Canvas(resultBitmap);

		radius = getImageMatrix().mapRadius(brushSize);
		radiusPixels = DrawingOperation.toPixelRadius(radius);

		bounds.set(0, 0, refBitmap.getWidth(), refBitmap.getHeight());

		// Same pixel size as the reference bitmap. ARGB_8888 keeps an alpha channel, so DST_OUT
		// erasing can leave transparent pixels.
		strokeLayer = Bitmap.createBitmap(refBitmap.getWidth(),
				refBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		strokeCanvas = new Canvas(strokeLayer);
		getImageMatrix().invert(inverseMatrix);
		strokeCanvas.setMatrix(inverseMatrix);

		strokes = new ArrayList<Stroke>();
		currentStroke = new Stroke(radius, strokeColor, eraseMode, getImageBounds());

		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth((int) radius);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		// Starts in paint mode whatever eraseMode holds. The next ACTION_DOWN applies the real
		// mode.
		strokePaint.setXfermode(null);

		bindControls(view);
	}
	

	protected void bindControls(View view)
	{
		sizeTile = (ValueTile) view.findViewById(R.id.brush_size);
		sizeTile.setOnActiveListener(this);
		sizeTile.setOnValueChangedListener(new BrushSizeListener(this));
		
		brushButton = (TextView) view.findViewById(R.id.brush);
		brushButton.setOnClickListener(createClickHelper().wrap(new BrushButtonListener(this)));
		toolMenu.setSelectedView(brushButton);
		
		eraserButton = (TextView) view.findViewById(R.id.eraser);
		eraserButton.setOnClickListener(createClickHelper().wrap(new EraserButtonListener(this)));

	}


	protected void setPaintMode()
	{
		this.eraseMode = 0;
	}
	

	protected void setEraseMode()
	{
		this.eraseMode = 1;
	}


	/**
	 * Returns true only for a touch down, a move past the slop, or a second pointer after the
	 * stroke has started. Up and cancel return false.
	 */
	@Override
	public boolean handleTouch(MotionEvent event)
	{
		boolean handled = false;
		float sx = event.getX();
		float sy = event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
			{
				strokeStarted = false;
				// The radius is recomputed on each touch down because the zoom may have changed
				// since the last stroke.
				radius = getImageMatrix().mapRadius(brushSize);
				radiusPixels = DrawingOperation.toPixelRadius(radius);
				applyXfermode();
				getImageMatrix().invert(inverseMatrix);
				strokeCanvas.setMatrix(inverseMatrix);
				currentStroke = new Stroke(radius, getBrushIndex(), eraseMode, getImageBounds());
				currentStroke.addPoint(sx, sy);
				startX = sx;
				startY = sy;
				lastX = sx;
				lastY = sy;
				startDirtyRect(sx, sy);
				touching = true;
				onStrokeStart(event);
				handled = true;
				break;
			}
			case MotionEvent.ACTION_MOVE:
				// Small jitter under the touch slop draws nothing. If the finger lifts before the
				// slop is passed, ACTION_UP draws a single dot instead.
				if (!strokeStarted
						&& PointF.length(sx - lastX, sy - lastY) > getTouchSlop())
				{
					strokeStarted = true;
				}

				if (strokeStarted && touching)
				{
					// The segment ends halfway to the new point. With a last point of (10,10) and
					// a new point of (20,30), it ends at (15,20), and that midpoint becomes the
					// start of the next segment.
					float lx = (lastX + sx) * 0.5f;
					float ly = (lastY + sy) * 0.5f;
					DrawingOperation.drawSegment(startX, startY, lastX, lastY,
							lx, ly, radius, radiusPixels, this);

					currentStroke.addPoint(sx, sy);

					invalidate(dirtyRect);

					startX = lx;
					startY = ly;
					lastX = sx;
					lastY = sy;
					onStrokeMove(event);
					handled = true;
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				if (strokeStarted)
				{
					handled = true;
				}
				break;
			// A stroke is kept even when it is only a dot. The subclass then merges the layer in
			// applyStroke.
			case MotionEvent.ACTION_UP:
				if (!strokeStarted)
				{
					drawDot(sx, sy);
				}
				strokes.add(currentStroke);
				invalidate(dirtyRect);
				applyStroke();
				onStrokeEnd(event);
				touching = false;
				break;
			// A cancelled stroke is neither added to strokes nor applied. The whole view is
			// redrawn.
			case MotionEvent.ACTION_CANCEL:
				invalidate();
				touching = false;
				onStrokeEnd(event);
				break;
		}
		return handled;
	}


	/**
	 * DST_OUT removes destination alpha wherever the brush covers, which erases the stroke layer.
	 * Values other than 0 and 1 leave the paint as it is.
	 */
	protected void applyXfermode()
	{
		if (eraseMode == 0)
		{
			strokePaint.setXfermode(null);
		}
		else if (eraseMode == 1)
		{
			strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		}
	}
	

	/**
	 * A square of side 2*radius around the point. For (100,50) with a radius of 20 it gives
	 * (80,30,120,70).
	 */
	protected void startDirtyRect(float sx, float sy)
	{
		dirtyRect.set(sx - radius, sy - radius, radius + sx, radius + sy);
	}
	

	protected void expandDirtyRect(float sx, float sy)
	{
		dirtyRect.union(sx - radius, sy - radius, radius + sx, radius + sy);
	}


	/**
	 * Final, so subclasses draw through drawOverlay. The preview uses half the mapped size because
	 * the mapped value is used as the stroke width.
	 */
	@Override
	public final void onDrawOverlay(Canvas canvas, boolean showRecent)
	{
		drawOverlay(canvas);
		
		if (radiusVisible)
		{
			drawSizePreview(canvas, getImageMatrix().mapRadius(brushSize) * 0.5f, maxAlpha);

			animateSizePreview(sizeTile.getMaxValue());
		}
	}
	

	@Override
	protected void onCancel()
	{
	}

	@Override
	protected void onReset()
	{
		strokes.clear();
		clearStrokeLayer();

		redrawResult();
	}
	

	protected void clearStrokeLayer()
	{
		strokeLayer.eraseColor(Color.TRANSPARENT);

		redrawResult();
	}
	

	/**
	 * REPLACE discards any earlier clip, so the whole result bitmap is overwritten with the
	 * source.
	 */
	protected void redrawResult()
	{
		resultCanvas.clipRect(bounds, Region.Op.REPLACE);
		resultCanvas.drawBitmap(getSourceBitmap(), 0, 0, null);
	}
	

	protected abstract void drawOverlay(Canvas canvas);


	protected abstract void applyStroke();


	/**
	 * Moves the shader's local matrix to the point so its pattern is centred on the dot. This
	 * needs strokePaint to have a shader set by the subclass.
	 */
	@Override
	public void drawDot(float x, float y)
	{
		tempMatrix.reset();
		tempMatrix.setTranslate(x, y);
		strokePaint.getShader().setLocalMatrix(tempMatrix);

		getStrokeCanvas().drawPoint(x, y, strokePaint);

		expandDirtyRect(x, y);
	}


	public Canvas getStrokeCanvas()
	{
		return strokeCanvas;
	}
	

	@Override
	public Bitmap getResultBitmap()
	{
		return resultBitmap;
	}


	/**
	 * The preview starts when the size tile becomes the active widget. The timestamp drives its
	 * animation.
	 */
	@Override
	public void onWidgetActivated(Widget widget)
	{
		super.onWidgetActivated(widget);

		if (getActiveWidget() == sizeTile)
		{
			radiusVisible = true;
			startTime = System.currentTimeMillis();

			animateSizePreview(sizeTile.getMaxValue());
		}
	}


	/**
	 * Empty hooks called at the start, move and end of a stroke, for subclasses to override.
	 */
	protected void onStrokeStart(MotionEvent event)
	{
	}


	protected void onStrokeMove(MotionEvent event)
	{
	}


	protected void onStrokeEnd(MotionEvent event)
	{
	}
}
