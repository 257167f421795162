/*
 * Blurs the image everywhere except a focus area the user shapes with on-screen handles, with
 * optional saturation boost and glow. setupView copies the source into blurBuffer and blurs it in
 * place. FocalHandles turns the focus area into a shader, which draw and renderBlur pass to
 * FocalBlurOperation together with the source. Touches go straight to the handles, the tile
 * listeners change blur, boost and glow, and doWork rebuilds the blurred buffer with glow
 * added. applyOperation renders at source size, shows the result and records a FocalBlurOperation with
 * the handle parameters.
 */
package com.calridor.express.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calridor.express.operations.FocalBlurOperation;
import com.calridor.express.ui.menu.MenuDimens;
import com.calridor.express.ui.menu.MenuNode;
import com.calridor.express.widget.ValueTile;
import com.calridor.expresshl.R;
import com.calridor.processing.ColorMatrix;
import com.calridor.processing.Filter;

public class FocalBlurTool extends BaseTool
{
	private TextView radialButton;

	private TextView linearButton;

	private ValueTile blurTile;

	private ValueTile boostTile;

	private ValueTile glowTile;

	/**
	 * Owned by the tool. When it is replaced, the previous bitmap is recycled; renderBlur draws on
	 * a copy of it.
	 */
	private Bitmap blurBuffer;

	/** The amount of blurring */
	int blurAmount = 50;

	int blurAmountUnused;

	/** The amount of color boosting */
	int boostAmount = 0;

	/**
	 * Used only when the buffer is rebuilt in doWork and when the operation is recorded in
	 * applyOperation.
	 */
	int glowAmount = 0;

	DashPathEffect dashEffect;

	private final float radiusDivisor = 3.0f;

	/** Matrix for color boosting */
	private final ColorMatrix colorMatrix = new ColorMatrix();

	/** Shader used for the focal blur effect */
	Shader focalShader;

	/** Handles used to control the focus area */
	FocalHandles focusHandles = null;

	/** Tolerance for determining if a pixel is within the given area of a handle */
	static float tolerance = 10.0f;

	final RectF bounds = new RectF();

	/**
	 * Setting the boost to zero makes colorMatrix start at a neutral saturation of 1.0.
	 */
	public FocalBlurTool()
	{
		// Initial Focal Blur settings
		setBoostAmount(0);
	}


	@Override
	public boolean handleTouch(final MotionEvent e)
	{
		// Requires the handles that setupView creates.
		return focusHandles.onTouchEvent(e);
	}


	@Override
	protected int getLayoutResId()
	{
		return R.layout.focal_blur;
	}
	

	private void setBlurSource(Bitmap bitmap)
	{
		Bitmap prevBitmap = blurBuffer;		
		
	    blurBuffer = bitmap;
		
	    if (blurAmount > 0)
	    {
	    	// The blur radius grows in steps of ten: an amount of 50 gives 6, and 9 gives 1. An
	    	// amount of zero leaves the copy unblurred.
	    	Filter.blur(blurBuffer, blurAmount / 10 + 1);
	    }
	    
	    setWorkingBitmap(blurBuffer);
	    
	    if (prevBitmap != null)
	    {	    
		    // The old buffer is recycled only after the new one has been set as the preview.
		    prevBitmap.recycle();
	    }
	}

	
	void updateHandles(int shape)
	{	
		
		if (focusHandles == null)
		{
			focusHandles = new FocalHandles(this, shape);
		}
		else
		{
			focusHandles.setShape(shape);
		}
		focusHandles.refresh();

		final float width = imageView.getImage().getWidth();
		final float height = imageView.getImage().getHeight();

		float[] center = new float[] { width / 2.0f, height / 2.0f };

		// One third of the shorter image side, so a 1200x900 image gives 300 before mapping into
		// view space. The inner radius passed below is two thirds of that.
		float radius = width > height ? height / radiusDivisor : width / radiusDivisor;

		final RectF contrainingRect = getImageBounds();
		// Takes the larger side of the view-space image bounds.
		float longSide = contrainingRect.width() < contrainingRect.height() ? 
				contrainingRect.height() : contrainingRect.width();

		Matrix imageToView = getImageMatrix();
		float r = imageToView.mapRadius(radius);
		imageToView.mapPoints(center);

		// Radius for the outer handle surrounding blur area.
		float handleRadius = getAppContext()
				.getResources()
				.getDimensionPixelSize(R.dimen.tool_handle_radius);

		focusHandles.setup(center[0], center[1], r * 0.6667f, r,
				handleRadius, (int) longSide);

		focalShader = focusHandles.getShader();
	}

	
	@Override
	protected void setupView(View view, Bitmap bitmap, MenuNode item)
	{	
		// Static, so the tolerance is shared by all instances. It is refreshed from MenuDimens on
		// every bind.
		FocalBlurTool.tolerance = MenuDimens.touchTolerance;
		
		imageView.prepare();	
		setBlurSource(bitmap.copy(bitmap.getConfig(), true));		
		
		updateHandles(0);
		focalShader = focusHandles.getShader();

		// Set the Focal Blur line effect
		if (dashEffect == null)
		{
			float size = getAppContext().getResources().getDimension(
					R.dimen.dash_length);
			// Dashes of the dimension length with gaps half as long, created once and reused.
			dashEffect = new DashPathEffect(new float[] { size,
					size * 0.5f }, 0.0f);
		}

		blurTile = (ValueTile) view.findViewById(R.id.blurring);
		blurTile.setValue(blurAmount, false);
		blurTile.setOnActiveListener(this);
		blurTile.setOnValueChangedListener(new BlurAmountListener(this));

		boostTile = (ValueTile) view.findViewById(R.id.color_boost);
		boostTile.setOnActiveListener(this);
		boostTile.setValue(boostAmount, false);
		boostTile.setOnValueChangedListener(new BoostAmountListener(this));

		glowTile = (ValueTile) view.findViewById(R.id.color_glow);
		glowTile.setOnActiveListener(this);
		glowTile.setValue(glowAmount, false);
		glowTile.setOnValueChangedListener(new GlowAmountListener(this));

		radialButton = (TextView) view.findViewById(R.id.radial);
		radialButton.setOnClickListener(createClickHelper().wrap(new RadialClickListener(this)));

		linearButton = (TextView) view.findViewById(R.id.linear);
		linearButton.setOnClickListener(createClickHelper().wrap(new LinearClickListener(this)));
		
		toolMenu.setSelectedView(radialButton);
	}
	

	@Override
	protected void doWork()
	{
		// Works on a fresh copy of the source with glow added, which setBlurSource then blurs. The
		// glow is therefore blurred with the rest of the buffer.
		Bitmap glowCopy = getSourceBitmap().copy(getSourceBitmap().getConfig(), true);
		FocalBlurOperation.applyGlow(glowCopy, glowAmount);
		setBlurSource(glowCopy);
	}
	

	/**
	 * Is the given coordinates within the area of the blur handle.
	 *
	 * @param x        the center of the handle on the x-axis
	 * @param y        the center of the handle on the y-axis
	 * @param radius   the radius of the handle
	 * @param checkX   the x-coordinate being checked
	 * @param checkY   the y-coordinate being checked
	 *
	 * @return	true if [checkX, checkY] is within the radius of x,y
	 */
	static boolean isInsideHandle(float x, float y, float radius, float checkX,
		float checkY)
	{
		// A square test, not a circle. With a handle at (100,100), a radius of 20 and a tolerance
		// of 10, the point (128,75) is inside because 28 and 25 are both at most 30.
		return Math.abs(checkX - x) <= tolerance + radius 
				&& Math.abs(checkY - y) <= tolerance + radius;
	}
	

	/**
	 * Set the amount of color boosting.
	 *
	 * @param value the amount of color boosting
	 */
	void setBoostAmount(int value)
	{
		boostAmount = value;
		colorMatrix.reset();
		// A boost of 0 gives saturation 1.0 (unchanged) and a boost of 50 gives 1.5.
		colorMatrix.setSaturation(1.0f + boostAmount / 100.0f);
	}
	

	/**
	 * Set the amount of glow.
	 *
	 * @param value the amount of glow
	 */
	void setGlowAmount(int value)
	{
		glowAmount = value;
	}
	

	private ColorMatrix activeColorMatrix()
	{
		// Null when there is no boost, so no colour matrix is passed on.
		return boostAmount != 0 ? colorMatrix : null;
	}
	

	@Override
	public void onDrawOverlay(Canvas canvas, boolean showActive)
	{
		FocalBlurOperation.drawBlur(canvas, getViewBounds(), getSourceBitmap(), focalShader,
				activeColorMatrix());

		if (showActive)
		{
			// Handles are drawn only when showActive is set.
			focusHandles.draw(canvas);
		}
	}
	

	@Override
	protected void applyOperation()
	{	
		// apply the blur and update the image
		Bitmap resultBitmap = renderBlur();
		imageView.setImage(resultBitmap);

		// The blur is stored relative to the source width: 50 on a 1000-pixel-wide source gives
		// 0.05.
		final float blurRatio = (float) blurAmount
				/ getSourceBitmap().getWidth();

		float[] params = focusHandles.getParams();
		
		getOperationHistory().add(
			new FocalBlurOperation(getAppContext(), resultBitmap, focusHandles.getShape(), 
					params[0], params[1], params[2], params[3],
					params[4], blurRatio, glowAmount, 
					focusHandles.inverted, activeColorMatrix()));
	}

	/**
	 * Render the blur effect onto a copy of the blur buffer at the source size.
	 */
	private Bitmap renderBlur()
	{
		final int width = getSourceBitmap().getWidth();
		final int height = getSourceBitmap().getHeight();

		// focus parameters of the handles, scaled to the source size
		float[] params = focusHandles.getParams();		
		// The handle parameters are fractions of the source size. Both radii scale by width, so
		// 0.5 on a 2000-pixel width becomes 1000. params[4] is the angle and is used as is.
		float px = params[0] * width;		
		float py = params[1] * height;		
		float r1 = params[2] * width;		
		float r2 = params[3] * width;		
		float angle = params[4];		

		Shader localFocalShader = FocalBlurOperation.createShader(
				focusHandles.getShape(), px, py, r1, r2, angle, focusHandles.inverted);

		// set the local blur shader and apply ColorMatrix if boost is != 0
		Bitmap result = blurBuffer.copy(Bitmap.Config.ARGB_8888, true);
		FocalBlurOperation.renderBlur(result, null, getSourceBitmap(), localFocalShader,
				activeColorMatrix());

		// A copy, so the buffer stays blurred and each call blends the source over it once.
		return result;
	}
	

	@Override
	protected void onCancel()
	{	
	}
	

	@Override
	protected void onDeactivated()
	{
		blurTile.setOnActiveListener(null);
		blurTile.setOnValueChangedListener(null);
		blurTile = null;
		boostTile.setOnActiveListener(null);
		boostTile.setOnValueChangedListener(null);
		boostTile = null;
		glowTile.setOnActiveListener(null);
		glowTile.setOnValueChangedListener(null);
		glowTile = null;
		radialButton.setOnClickListener(null);
		radialButton = null;
		linearButton.setOnClickListener(null);
		linearButton = null;
		blurBuffer = null;
		focalShader = null;
		focusHandles.release();
		// The amounts go back to their defaults for the next time the tool opens.
		boostAmount = 0;
		glowAmount = 0;
		blurAmount = 50;
		invalidate();
	}
	

	@Override
	protected void onReset()
	{
		blurTile.setValue(50.0f, true);
		// Notifying the listeners makes them apply the restored defaults. The handles are rebuilt
		// with their current shape.
		blurTile.notifyValueChanged();

		boostTile.setValue(0.0f, true);
		boostTile.notifyValueChanged();

		glowTile.setValue(0.0f, true);
		glowTile.notifyValueChanged();

		updateHandles(focusHandles.getShape());
	}
	

	/**
	 * Fades the handles out step by step.
	 */
	@Override
	protected void onPressTimer()
	{
		if (isLongPress())
		{
			focusHandles.fading = true;
			int curAlpha = focusHandles.handlePaint.getAlpha();
			// Each step takes 35 off the alpha. From 255 it runs 220, 185, 150, 115, 80, 45, 10,
			// and the value 10 stops the fade at zero.
			curAlpha = curAlpha - 35;
			focusHandles.handlePaint.setAlpha(curAlpha);
			focusHandles.linePaint.setAlpha(curAlpha);

			// stop animation if it has reached a low value
			if (curAlpha > 21)
			{
				restartPressTimer();
			}
			else
			{
				focusHandles.handlePaint.setAlpha(0);
				focusHandles.linePaint.setAlpha(0);
			}
		}
		else
		{
			// When not fading, the handles return to fully opaque.
			focusHandles.fading = false;
			focusHandles.handlePaint.setAlpha(255);
			focusHandles.linePaint.setAlpha(255);
		}

		invalidate();
	}
	

	@Override
	public void onMatrixChanged(Matrix m)
	{
		super.onMatrixChanged(m);
		// Keeps the handles aligned with the image after a zoom or pan.
		focusHandles.refresh();
		focusHandles.setMatrix(m);
	}
	

	@Override
	public String getTitle()
	{
		return "focal";
	}
	

	@Override
	protected boolean hasShare()
	{
		return true;
	}


	@Override
	public Bitmap getResultBitmap()
	{
		// Renders the full-size blur on every call.
		return renderBlur();
	}	
}
