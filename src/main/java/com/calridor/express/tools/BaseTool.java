package com.calridor.express.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridor.express.ImageEditView;
import com.calridor.express.ui.OptionPanel;
import com.calridor.express.ui.ToolMenuLayout;
import com.calridor.express.ui.ToolUIController;
import com.calridor.express.ui.menu.MenuNode;
import com.calridor.express.ui.menu.MenuPosition;
import com.calridor.expresshl.R;
import com.calridor.framework.Image;
import com.calridor.framework.SessionManager;
import com.calridor.utilities.LabelProvider;
import com.calridor.widget.OnActiveListener;
import com.calridor.widget.OnSliderActiveListener;
import com.calridor.widget.OnValueChangedListener;
import com.calridor.widget.Widget;

/**
 * Base for editing tools. It inflates the layout into the container, routes touches through the
 * gesture detector and then handleTouch, and tears down in resetState and releaseViews.
 */
public abstract class BaseTool implements Tool, ToolUIController, LabelProvider, OnActiveListener, OnSliderActiveListener {

	public static final int DARK_COLOR = Color.argb(255, 5, 5, 5);

	private float touchSlop;
	protected ToolMenuLayout toolMenu;
	protected View rootView;
	
	boolean active = false;
	private ToolListener callback;
	/**
	 * Replaced by a dimension resource when needsEditAnimator returns true.
	 */
	private int tapRadius = 50;
	private AnimationSet editAnimation;
	
	//longpress timer
	protected int longPressDelay = 500;
	protected int shortPressDelay = 200;
	private long lastTouchTime;
	
	ViewGroup container;
	Widget activeWidget;
	TextView statusView;
	TextView valueTipView;
	
	/**
	 * One runnable is shared by startPressTimer and restartPressTimer.
	 */
	private final Runnable pressRunnable = new Runnable() {
		public void run() {
            onPressTimer();
		}
	};
	private GestureDetector gestureDetector;
	private GestureDetector.OnGestureListener gestureListener;
	
	//touch radius
	boolean restored;
	boolean animating;
	protected boolean radiusVisible = false;
	protected long startTime;
	ImageView tapHintView;
	protected int maxAlpha = 255;
	boolean tapHintShown = false;
	
	public void setCallback(ToolListener callback) {
		this.callback = callback;
	}

    protected final boolean isActive() {
        return active;
    }

    protected ViewGroup getContainer() {
        return container;
    }

    /*
     * methods for activeWidget object
     */
    
    @Override
    public void onWidgetActivated(Widget widget) {
    	setActiveWidget(widget);
    	toolMenu.onWidgetActivated(widget);
    }

    @Override
    public void onWidgetDeactivated(Widget widget) {
    	toolMenu.onWidgetDeactivated(widget);
    	activeWidget = null;
    }
    
	@Override
	public void onWidgetReleased(Widget widget) {
		setEditingState(false);
		valueTipView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onWidgetPressed(Widget widget) {
		setEditingState(true);
		valueTipView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The previous widget is deactivated before switching. Passing the current widget again does
	 * nothing.
	 */
	private void setActiveWidget(Widget widget) {
		if( activeWidget != widget ) {
			if( activeWidget != null ) {
				activeWidget.deactivate();
			}
			activeWidget = widget;
		}
	}
	
    protected Widget getActiveWidget() {
		return activeWidget;
	}
    protected void cancelActiveWidget() {
    	if( getActiveWidget() != null ) getActiveWidget().deactivate();
    }

    @Override
    public void onDrawOverlay(Canvas canvas, boolean drawWidgets) {
    }
    
    /*
     *  methods for drawing
     */
    
    protected abstract void setupView(View rootView, Bitmap bitmap, MenuNode node);
    protected abstract void onCancel();
    protected abstract void onReset();
    protected abstract void applyOperation();
    
    /*
     * functions states
     */
    
    @Override
    public Bitmap getLoadedBitmap() {
        return null;  // no loaded image
    }
    
    @Override
    public void onMatrixChanged(Matrix matrix) {
		//override if you want to sync with matrix changed.
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * onTouchDown runs before gesture detection. A single tap that handleGesture consumes skips
     * handleTouch.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
    	if (ev.getAction() == MotionEvent.ACTION_DOWN) {
    		onTouchDown();
    	}
    	return gestureDetector.onTouchEvent(ev) || handleTouch(ev);
    }
    
    public void setViewVisible(boolean visible) {
    	if(!visible) {
			rootView.setVisibility(View.INVISIBLE);
    	} else {
			rootView.setVisibility(View.VISIBLE);
			// restored becomes true after 550 ms, and animating turns false after 600 ms.
			restored = false;
			animating = true;
			
			rootView.postDelayed(new Runnable() {
				public void run(){
					restored = true;
				}
			}, 550);
			
			rootView.postDelayed(new Runnable(){
				public void run(){
					animating = false;
				}
			}, 600);
		}
    }
    
    protected float getTouchSlop() {
		return touchSlop;
	}

	protected boolean handleGesture(MotionEvent ev) {
		return false;
	}
    
    public boolean handleTouch(MotionEvent ev) {
		return false;
	}

    public String getCategory() {
		return "adjustment";
	}

    protected abstract int getLayoutResId();

    //CANNOT be used before initialize() called
    protected final Context getAppContext() {
        return container.getContext();
    }

	@Override
	public boolean isProcessing() { return false; }
    
    /**
     * Order matters: inflateLayout sets container and toolMenu, which the status lookups,
     * setupView and applyDimens all use.
     */
    public void initialize(ViewGroup container, Context context, Bitmap bitmap,
                          MenuNode node, MenuPosition position) {
    	View view = inflateLayout(container, context, getLayoutResId(), node);
		active = true;
   		statusView = (TextView) this.container.findViewById(R.id.working_status);
   		valueTipView = (TextView) this.container.findViewById(R.id.value_tip);
   		imageView = (ImageEditView) this.container.findViewById(R.id.imageView1);
   		sourceBitmap = workingBitmap = bitmap;
    	
        setupView(view, bitmap, node);
        
    	this.getTitle();
        
     	this.getCategory();
        
    	//gesture detection
        gestureListener = new GestureDetector.SimpleOnGestureListener() {
			public boolean onSingleTapUp(MotionEvent ev) {
        		return handleGesture(ev);
        	}
        };
        
        gestureDetector = new GestureDetector(context, gestureListener);
        // Half the platform slop, so 16 px becomes 8 px.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 2.0f;
        
        //user customized dimension
        applyDimens(position);        
        
        View shareBtn = view.findViewById(R.id.tool_share_btn);
        if( hasShare() && (shareBtn != null) ) {
        	shareBtn.setOnClickListener(new ShareClickListener(this));
        }
        
        setupControls();
        imageView.setTool(this);
        onShow();
        callback.onToolShown();
    }
    
    public ToolMenuLayout getToolMenu() {
        return toolMenu;
    }  

    //sub class SHOULD override this, if needed...
	protected void doWork() {
		//do nothing...
	}
	
	/****
	 * Working status handlers
	 */
	
	protected void showWorking() {
		if (statusView != null) {
			statusView.setText(R.string.tips_working);
			statusView.bringToFront();
			statusView.setVisibility(View.VISIBLE);
		}
	}

	protected void hideWorking() {
		if (statusView != null) {
			statusView.setVisibility(View.INVISIBLE);
		}
	}
	
	//shows the working status, then runs doWork() once the status view has been posted
	protected void runAfterWorking() {
	    if (statusView != null) {
	        showWorking();
	        
	    	// Posting defers doWork to a later UI-thread pass, so the status view can be laid out
	    	// and drawn first.
	    	statusView.post(new Runnable() {
	    		public void run() {
	    	       doWork();
	    		}
	    	});
	    } else {
	        doWork();
	    }
	}
    
	protected void applyDimens(MenuPosition position) {
		toolMenu.setSizes( position.primarySize, position.secondarySize );
	}

	/**
	 * The operation is recorded and the result committed to the image before resetState clears
	 * the gesture detector and the menu; then the tool ends.
	 */
	@Override
	public void apply() {
    	applyOperation();
    	getOperationHistory().commit(getResultBitmap());
    	resetState();
    	releaseViews();
    }
	
	@Override
	public void cancel() {
		setEditingState(false);
		onCancel();
		resetState();
		releaseViews();
	}
	
	@Override
	public void reset() {
		onReset();

        if (activeWidget != null) {
            activeWidget.deactivate();
        }
	}
	
	/**
	 * Afterwards active is false, so isLongPress and showTapHint do nothing until initialize runs
	 * again.
	 */
	protected void resetState() {
		active = false;
		gestureDetector = null;
		gestureListener = null;
		
		toolMenu.reset();
				
		if( (tapHintView != null) ) {
			if( container.indexOfChild(tapHintView) != -1 ) {
				container.removeView(tapHintView);
			}
			tapHintView = null;
		}
	}

    /**
     * Must follow initialize. The image view shows the image's bitmap again and drops the tool;
     * the callback is told of the release before it and the views are cleared.
     */
    protected void releaseViews() {
    	toolMenu.release();
    	imageView.setImage(getOperationHistory().getBitmap());
    	clearOverlay();
    	
    	onDeactivated();
    	
        activeWidget = null;

        callback.onToolHidden();
        
        container.removeView(rootView);
        container.invalidate();
        container = null;
        rootView = null;
        
        callback = null;
    }
	
    protected abstract void onDeactivated();

    /*
     * inflate layout function
     */
	
	private View inflateLayout(ViewGroup container, Context context, int layoutResID, MenuNode node) {
		rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(layoutResID, null);
		
		// The root may itself be the menu. Otherwise the menu is found by id, and the root stops
		// clipping its children.
		if( rootView instanceof ToolMenuLayout ) {
			toolMenu = (ToolMenuLayout) rootView;
		} else {
			toolMenu = (ToolMenuLayout) rootView.findViewById(R.id.tool_view);
			((ViewGroup)rootView).setClipChildren(false);
		}
		
		toolMenu.setup(node, hasOptions());
		toolMenu.setNoneHeaderViewVisiblity(View.INVISIBLE);
		toolMenu.setToolUIController(this);
		optionPanel = toolMenu.getOptionPanel();
		
		this.container = container;
		this.container.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// The tap hint exists only for tools that opt in. createEditAnimation throws without it.
		if( needsEditAnimator() ) {
			this.tapRadius = getAppContext().getResources().getDimensionPixelSize(R.dimen.tool_edit_animator);
			tapHintView = new ImageView(getAppContext());
			tapHintView.setImageResource(R.drawable.tap);
			
			editAnimation = createEditAnimation();
		}
		setupSlider(context);
		
		return rootView;
	}
	
	protected void setupSlider(Context context) {
		toolMenu.setSliderListener(new OnValueChangedListener() {

            public void onValueChanging(float value) {
            }

            public void onValueChanged(float value) {
                if (activeWidget != null) {
                    activeWidget.deactivate();
                }
            }
        });
		toolMenu.getSlider().setOnSliderActiveListener(this);
	}
	
	protected void onTouchDown() {
		toolMenu.dismissPopups();

		if (activeWidget != null) {
			activeWidget.deactivate();
		}
	}

	protected boolean hasOptions() {
        return false;
    }
	
	/*
	 * edit animation
	 */
	
	protected boolean needsEditAnimator() { return false; }
	
	/**
	 * The hint scales from 0.1 to 1 about its centre over 400 ms while fading from 0.7 to 0 over
	 * 350 ms, starting 10 ms late. tapHintShown is true while the scale animation is running.
	 */
	protected AnimationSet createEditAnimation() {
		if( tapHintView == null ) throw new RuntimeException("Please Override protected boolean needEditAnimator and return true to use this method.");
		
		AnimationSet anim = new AnimationSet(false);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1f, 0.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(400);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				tapHintShown = true;
			}
			
			public void onAnimationRepeat(Animation animation) {
			}
			
			public void onAnimationEnd(Animation animation) {
				tapHintShown = false;
			}
		});
		anim.setFillEnabled(true);
		anim.setFillBefore(true);
		anim.setFillAfter(true);
		
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f, 0);
		alphaAnimation.setDuration(350);
		anim.addAnimation(scaleAnimation);
		anim.addAnimation(alphaAnimation);
		anim.setStartOffset(10);
		return anim;
	}
	
	/**
	 * A running hint is cancelled and removed, so the new tap restarts it. The view is a square of
	 * side 2×tapRadius centred on the tap: radius 50 at (200,300) gives 100×100 at margins
	 * 150,250.
	 */
	protected void showTapHint(float x, float y) {
		if( (tapHintView != null) && active ) {
			if( tapHintShown ) {
				tapHintView.clearAnimation();
				editAnimation.cancel();
				tapHintView.setVisibility(View.INVISIBLE);
				if( container.indexOfChild(tapHintView) != -1 ) {
					container.removeView(tapHintView);
				}
			}
			
			if( container.indexOfChild(tapHintView) == -1 ) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tapRadius*2, tapRadius*2);
				params.leftMargin = (int) (x - tapRadius);
				params.topMargin = (int) (y - tapRadius);
				container.addView(tapHintView, params);
				tapHintView.setVisibility(View.VISIBLE);
			}
			
			tapHintView.startAnimation(editAnimation);
		}
	}
	
	//longpress/timer for color picker widget
	protected final void startPressTimer() {
		lastTouchTime = System.currentTimeMillis();
		
        rootView.removeCallbacks(pressRunnable);
        rootView.postDelayed(pressRunnable, longPressDelay+5);
	}
	
	protected final void restartPressTimer() {
        rootView.removeCallbacks(pressRunnable);
        rootView.postDelayed(pressRunnable, shortPressDelay);
	}
	
	protected final void markTouchTime() {
		lastTouchTime = System.currentTimeMillis();
	}
	
	/**
	 * Also false once the tool is inactive.
	 */
	protected final boolean isLongPress() {
		return (System.currentTimeMillis() - lastTouchTime) >= longPressDelay && active;
	}
	
	//called when the press timer fires
	protected void onPressTimer() { 
	}

	@Override
	public void onModeChanged(int mode) {
		//this should be overrided when changed mode within an event..
	}
	
	@Override
	public String getGroupLabel(String groupName) {
		if( "rotateGroup".equalsIgnoreCase(groupName) ) {
 			return getAppContext().getString(R.string.label_rotate);
		} else if("flipGroup".equalsIgnoreCase(groupName)) {
 			return getAppContext().getString(R.string.label_flip);
		} else if("proportionGroup".equalsIgnoreCase(groupName)) {
 			return getAppContext().getString(R.string.label_proportion);
		}
 		// Unknown group names get the literal label "Group".
 		return "Group";
 	}
	
    protected ClickHelper createClickHelper() {
        ClickHelper helper = new ClickHelper();
        helper.setCallback(new ClickCallback() {
            public void onClicked() {
            	callback.onToolInteraction();
            }
        });
        return helper;
    }

	@Override
	public void onInteraction() {
		callback.onToolInteraction();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void hideControls() {
		toolMenu.hideControls();
	}

	@Override
	public void postUpdate() {
		// Deferred to a later UI-thread pass; activeWidget is cleared then.
		rootView.post(new Runnable() {
			public void run() {
				onWidgetDeactivated(null);
			}
		});
	}
    
    protected boolean hasShare() {
        return false;
    }
	
	protected void setEditingState(boolean editing) {
		// A released tool has no callback, and the call is skipped.
		if( callback != null ) {
			callback.onLockChanged(editing);
		}
	}

	protected void prepareShare() {
		if( callback != null ) {
			callback.onSaveRequested();
		}
	}

    public Bitmap getResultBitmap() {
    	return getWorkingBitmap();
    }

    protected void setupControls() {
    }

	/*
	 * the image view, the bitmaps and drawing
	 */

	protected ImageEditView imageView;
	/** The tool menu's option panel, if its layout has one. */
	protected OptionPanel optionPanel;
	private Bitmap sourceBitmap;
	private Bitmap workingBitmap;
	private final Paint previewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** The bitmap the tool was started on. */
	protected Bitmap getSourceBitmap() {
		return sourceBitmap;
	}

	/** A fresh mutable copy of the source bitmap. */
	protected Bitmap createWorkingBitmap() {
		return sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
	}

	/** Keeps the bitmap as the tool's current result and shows it. */
	protected void setWorkingBitmap(Bitmap bitmap) {
		workingBitmap = bitmap;
		imageView.setImage(bitmap);
	}

	/** The last bitmap given to setWorkingBitmap; the source until then. */
	protected Bitmap getWorkingBitmap() {
		return workingBitmap;
	}

	/** The session image, whose history apply adds to and commits. */
	protected Image getOperationHistory() {
		return SessionManager.getInstance().getImage();
	}

	/** Image to view coordinates. */
	protected Matrix getImageMatrix() {
		return imageView.getImageMatrix();
	}

	/** The image rectangle in view coordinates. */
	protected RectF getImageBounds() {
		return imageView.getImageBounds();
	}

	/** The view area the image is drawn in, that full-image overlays are fitted to. */
	protected RectF getViewBounds() {
		return getImageBounds();
	}

	protected void invalidate() {
		imageView.invalidate();
	}

	protected void invalidate(RectF dirty) {
		imageView.invalidate((int) Math.floor(dirty.left), (int) Math.floor(dirty.top),
				(int) Math.ceil(dirty.right), (int) Math.ceil(dirty.bottom));
	}

	/** The image view stops drawing the tool and passing it touches. */
	protected void clearOverlay() {
		imageView.setTool(null);
		imageView.invalidate();
	}

	/** A white ring of the given radius in the middle of the view, showing a brush size. */
	protected void drawSizePreview(Canvas canvas, float radius, int alpha) {
		previewPaint.setStyle(Paint.Style.STROKE);
		previewPaint.setStrokeWidth(3);
		previewPaint.setColor(Color.WHITE);
		previewPaint.setAlpha(alpha);
		canvas.drawCircle(imageView.getWidth() / 2f, imageView.getHeight() / 2f, radius, previewPaint);
	}

	/** The view area a size preview of the given radius covers. */
	protected RectF getSizePreviewRect(float radius) {
		float x = imageView.getWidth() / 2f, y = imageView.getHeight() / 2f, r = radius + 4;
		return new RectF(x - r, y - r, x + r, y + r);
	}

	/**
	 * Fades the size preview out: it stays opaque for 500 ms after startTime (a negative startTime
	 * starts the clock now), then fades over 500 ms and hides. Each call redraws the area, which
	 * draws and calls this again until it is hidden.
	 */
	protected void animateSizePreview(float maxSize) {
		long now = System.currentTimeMillis();
		if (startTime < 0) startTime = now;
		long t = now - startTime - 500;
		maxAlpha = t <= 0 ? 255 : Math.max(0, 255 - (int) (t * 255 / 500));
		if (maxAlpha == 0) radiusVisible = false;
		invalidate(getSizePreviewRect(getImageMatrix().mapRadius(maxSize)));
	}

	/** Called when the tool is shown, after initialize. */
	public void onShow() {
	}

	/** Called when the tool's view is hidden. */
	public void onHide() {
	}

	/** Hooks for when one of the tool's own controls is selected or deselected. */
	protected void onToolSelected() {
	}

	protected void onToolDeselected() {
	}

	/** Returns the mode reported through onModeChanged to idle. */
	protected void resetTracking() {
		onModeChanged(0);
	}

	/** The row of the tool menu that holds the tool's buttons. */
	protected ViewGroup getMenuContainer() {
		return (ViewGroup) toolMenu.findViewById(R.id.tool_buttons);
	}

	protected void refreshLayout() {
		toolMenu.requestLayout();
	}

	/** The view is locked while a blend preview is shown in place of the image. */
	protected void enterBlendPreview() {
		setEditingState(true);
	}

	protected void exitBlendPreview() {
		setEditingState(false);
	}

	/** Ends the tool, keeping its result when commit is true. */
	public void finish(boolean commit) {
		if (commit) apply(); else cancel();
	}
}
