/*
 * Retouches the image by tapping. A tap released on the image becomes a step holding the current
 * mode, the image point and a size taken from the dial. During the next overlay draw the step is
 * added to a TouchUpOperation and painted onto a private copy of the source, and that copy is
 * drawn over the view. The spot, shade and shine buttons set spotMode. Apply hands the copy to the
 * view and records all steps in the history, while cancel records nothing.
 */
package com.calridor.express.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calridor.express.operations.TouchUpOperation;
import com.calridor.express.operations.TouchUpOperationStep;
import com.calridor.express.ui.menu.MenuNode;
import com.calridor.express.widget.ValueTile;
import com.calridor.expresshl.R;
import com.calridor.widget.OnValueChangedListener;
import com.calridor.widget.Widget;

public class TouchUpTool extends BaseTool {

	ValueTile dialControl;
	private TextView spotButton, shadeButton, shineButton;
	
	/**
	 * The buttons set 1 to 3; 4 only selects healRadius in the dial listener.
	 */
	int spotMode = 0;
	int spotRadius = 20;
	int shadeRadius = 20;
	int shineRadius = 20;
	int healRadius = 20;
	
	private TouchUpOperation touchUpOperation;
	/**
	 * Set with pendingStep by a tap, cleared once a draw has applied the step.
	 */
	private boolean hasPendingStep = false;
	private TouchUpOperationStep pendingStep = null;
	
	/**
	 * Separate from BaseTool's working bitmap, which setWorkingBitmap changes only on apply or
	 * reset.
	 */
	private Bitmap workingBitmap = null;
	
	@Override
	protected boolean needsEditAnimator() { return true; }

	@Override
	protected int getLayoutResId() {
		return R.layout.touchup;
	}

	@Override
	protected void setupView(View rootView, Bitmap bitmap, MenuNode node) {
		// Steps paint this copy, so the source stays untouched until apply.
		workingBitmap = createWorkingBitmap();
		touchUpOperation = new TouchUpOperation(workingBitmap);
		
		dialControl = (ValueTile) rootView.findViewById(R.id.dial_control);
		dialControl.setOnActiveListener(this);
		
   		spotRadius = 20;
		
		dialControl.setValue(spotRadius, true);
		dialControl.setMaxValue(20);
		dialControl.setMinValue(5);
		spotMode = 1;
			
		// The dial value is stored for the current mode, and onValueChanged also turns on the size
		// preview; step size is read from the dial itself.
		dialControl.setOnValueChangedListener(new OnValueChangedListener() {
			public void onValueChanged(float value) {
				if (spotMode == 1) {
					spotRadius = (int)value;
				} else if (spotMode == 2) {
					shadeRadius = (int)value;
				} else if (spotMode == 3) {
					shineRadius = (int)value;
				} else if (spotMode == 4) {
					healRadius = (int)value;
				}
				radiusVisible = true;
			}

			public void onValueChanging(float value) {
				int radius = (int) value;
				if (spotMode == 1) {
					spotRadius = radius;
				} else if (spotMode == 2) {
					shadeRadius = radius;
				} else if (spotMode == 3) {
					shineRadius = radius;
				} else if (spotMode == 4) {
					healRadius = radius;
				}
			}
		});
		
		spotButton = (TextView) rootView.findViewById(R.id.spot);
		spotButton.setOnClickListener(createClickHelper().wrap(new OnToggleClick(){
			public void onToggle(boolean checked) {
				spotMode = 1;
				radiusVisible = true;
			}
			
		}));
		toolMenu.setSelectedView(spotButton);
		
		shadeButton = (TextView) rootView.findViewById(R.id.shade);
		shadeButton.setOnClickListener(createClickHelper().wrap(new OnToggleClick(){
			public void onToggle(boolean checked) {
				spotMode = 2;
				radiusVisible = true;
			}
		}));
		
		shineButton = (TextView) rootView.findViewById(R.id.shine);
		shineButton.setOnClickListener(createClickHelper().wrap(new OnToggleClick(){
			public void onToggle(boolean checked) {
				spotMode = 3;
				radiusVisible = true;
			}
		}));
	}
	
    /**
     * Pressing the dial shows the size preview and restarts its clock.
     */
    @Override
	public void onWidgetPressed(Widget widget) {
		super.onWidgetPressed(widget);
		if( getActiveWidget() == dialControl ) {
			radiusVisible = true;
			startTime = System.currentTimeMillis();
			onModeChanged(dialControl.getMaxValue());
		}
	}
	
	/**
	 * Only an exact ACTION_UP counts, so a tap takes effect on release; other events return false.
	 */
	@Override	
	public boolean handleTouch(MotionEvent event) {
		boolean processed = false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				applyTouchUpAt(event.getX(), event.getY());
				processed = true;
			break;
		}
		
		return processed;
	}

	/**
	 * Taps off the image return false and add nothing.
	 */
	protected boolean applyTouchUpAt(float x, float y) {
		boolean processed = false;
		
		float[] touchPoint = new float[2];
		if( imageView.mapToImage(x, y, touchPoint) ) {
			hasPendingStep = true;
			// Size is the dial's diameter as a fraction of the working width. Radius 20 on a 1000 px
			// bitmap gives 0.04.
			pendingStep = new TouchUpOperationStep(spotMode, 
				new PointF(touchPoint[0], touchPoint[1]), 
				2.0 * dialControl.getValue() / workingBitmap.getWidth());
			
			showTapHint(x, y);
			invalidate();
			processed = true;
		}
		
		return processed;
	}
	
	@Override
	public void onDrawOverlay(Canvas canvas, boolean drawWidgets) {
		// The pending step is added and painted during the next draw, which invalidate
		// triggers. It is then cleared so the step applies once.
		if( pendingStep != null && hasPendingStep ) {
			touchUpOperation.addStep(pendingStep); //add step
			touchUpOperation.applyStep(pendingStep); //plot the step
			hasPendingStep = false;
			pendingStep = null;
		}
		
		// Drawn with the image matrix so the copy lines up with the image beneath.
		canvas.drawBitmap(workingBitmap, imageView.getImageMatrix(), null);		
		if (radiusVisible) {
			// The ring's radius is the dial value mapped to view pixels.
			drawSizePreview( canvas, getImageMatrix().mapRadius(dialControl.getValue()), maxAlpha);
			onModeChanged(dialControl.getMaxValue());
		}
	}

	@Override
	protected void applyOperation() {
		applyTouchUp( true );
	}
	
	/**
	 * Only the radii are reset; applyTouchUp(false) records nothing, so the painted copy is never
	 * committed.
	 */
	@Override
	protected void onCancel() {
		shineRadius = 20;
		healRadius = 20;
		shadeRadius = 20;
		applyTouchUp(false);
	}

	/**
	 * Listeners are detached before the views are dropped.
	 */
	@Override
	protected void onDeactivated() {
		dialControl.setOnValueChangedListener(null);
		dialControl.setOnActiveListener(null);
		dialControl = null;
		
		spotButton.setOnClickListener(null);
		spotButton = null;
		shadeButton.setOnClickListener(null);
		shadeButton = null;
		shineButton.setOnClickListener(null);
		shineButton = null;
		
		shadeRadius = 20;
		shineRadius = 20;
		healRadius = 20;

        invalidate();
	}
	
	/**
	 * Only the apply path shows the copy and adds an operation built from the collected steps.
	 */
	private void applyTouchUp( boolean apply ) {
		if( apply ) {
			setWorkingBitmap( workingBitmap );
			getOperationHistory().add(new TouchUpOperation(getAppContext(), workingBitmap, touchUpOperation.getSteps()));
		}
	}
	
	@Override
	protected void onReset() {
		// The old copy is recycled so reset starts from the source with no steps, the dial at 20.
		dialControl.setValue(20, true);
		if (workingBitmap != null && !workingBitmap.isRecycled()) {
			workingBitmap.recycle();
		}
		
		workingBitmap = createWorkingBitmap();
		touchUpOperation = new TouchUpOperation(workingBitmap);
		// The view goes back to the unedited source.
		setWorkingBitmap(getSourceBitmap());
	}
	
	@Override
	protected boolean hasOptions() {
		return true;
	}

	@Override
	public String getTitle() {
		return "heal";
	}
}
