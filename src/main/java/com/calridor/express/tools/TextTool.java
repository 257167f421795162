/*
 * Places text on the image. Keystrokes in the TextEditor feed a TextBox overlay that is moved,
 * scaled and rotated over the image view. The palette or an eyedropper over the source image sets
 * its color, the paragraph buttons set its alignment, and the selected effect item gives its
 * typeface. editMode routes touches and drawing: 0 lets the box take touches, 1 samples colors,
 * and 2 means the editor is open and the box hidden. renderText draws the text onto a fresh source
 * copy with the box's scale, position and rotation, and applyOperation records those same values
 * in a TextOperation.
 */
package com.calridor.express.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridor.express.operations.TextOperation;
import com.calridor.express.ui.menu.EffectMenuButton;
import com.calridor.express.ui.menu.MenuMetrics;
import com.calridor.express.ui.menu.MenuNode;
import com.calridor.express.widget.ColorPalette;
import com.calridor.express.widget.ColorPicker;
import com.calridor.express.widget.OnTextEditListener;
import com.calridor.express.widget.OnTransformListener;
import com.calridor.express.widget.TextBox;
import com.calridor.express.widget.TextEditor;
import com.calridor.expresshl.R;
import com.calridor.model.EffectItem;
import com.calridor.model.font.Font;
import com.calridor.widget.OnValueChangedListener;

public class TextTool extends EffectTool implements OnTransformListener, OnTextEditListener, OnValueChangedListener {

	private StaticLayout textLayout;
	private TextEditor textEditor;
	ImageView colorPicker;
	ColorPalette colorPalette;
	TextBox textController;
	ColorPicker colorPickerController;
	
	private TextView colorButton; 
	Layout.Alignment alignment;
	/**
	 * Set back to 0 by setEditing(false), by a picker release and by onToolDeselected; onTouchDown
	 * keeps it.
	 */
	int editMode = 0;

	private TextView leftAlignButton;
	private TextView centerAlignButton, rightAlignButton;
	private TextView editSwitch;
	
	private final float[] touchPoint = new float[2];
	/**
	 * Set once the eyedropper samples a color, which makes onDrawOverlay draw its marker;
	 * onPressTimer fades the marker and then clears this.
	 */
	boolean editing;
	
	/**
	 * The TextBox has to exist before setEditing(true), which copies its text into the editor, so
	 * the tool opens with the editor and keyboard up and the box hidden.
	 */
	@Override
	public void setupView(View rootView, Bitmap bitmap, MenuNode node) {
		super.setupView(rootView, bitmap, node);
		
		toolMenu.getHeaderView().setVisibility(View.GONE);
		imageView.resetView();
		alignment = Layout.Alignment.ALIGN_NORMAL;
		
		colorButton = (TextView) rootView.findViewById(R.id.color);
		colorPalette = (ColorPalette) rootView.findViewById(R.id.color_palette);
		colorPalette.setSelectedColor(Color.WHITE);
		
		colorPicker = (ImageView) rootView.findViewById(R.id.color_picker);
		colorPickerController = new ColorPicker(getAppContext());
		colorPickerController.setBitmap(bitmap);
		
		// Toggling the color button shows or hides the palette and picker; hiding also leaves
		// picker mode.
		colorButton.setOnClickListener(createClickHelper().wrap(new OnToggleClick(){
			public void onToggle(boolean checked) {
				if( checked ) {
					setToolVisible(true);
				} else {
					setToolVisible(false);
				}
			}
		}));
		colorPalette.setOnValueChangedListener(this);
		// Picker mode starts only when no widget is active, with the marker flag cleared until a
		// new sample.
		colorPicker.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				if( view.isSelected() ) {
					editMode = 0;
				} else {
					if( getActiveWidget() == null ) {
						editMode = 1;
						editing = false;
						
						onToolSelected();
						colorPicker.bringToFront();
					}
				}
			}
		});
		
		//init
		editMode = 0;
		editing = false;
		
		//paragraph menu
		shortPressDelay = 20;
		leftAlignButton = (TextView) rootView.findViewById(R.id.paragraph_left);
		leftAlignButton.setOnClickListener(createClickHelper().wrap(new OnToggleClick() {
			public void onToggle(boolean checked) {
				if( checked ) {
					alignment = Layout.Alignment.ALIGN_NORMAL;
					invalidate(textController.getBounds());
				}
			}
		}));
		
		centerAlignButton = (TextView) rootView.findViewById(R.id.paragraph_center);
		centerAlignButton.setOnClickListener(createClickHelper().wrap(new OnToggleClick() {
			public void onToggle(boolean checked) {
				if( checked ) {
					alignment = Layout.Alignment.ALIGN_CENTER;
					invalidate(textController.getBounds());
				}
			}
		}));
		
		rightAlignButton = (TextView) rootView.findViewById(R.id.paragraph_right);
		rightAlignButton.setOnClickListener(createClickHelper().wrap(new OnToggleClick() {
			public void onToggle(boolean checked) {
				if( checked ) {
					alignment = Layout.Alignment.ALIGN_OPPOSITE;
					invalidate(textController.getBounds());
				}
			}
		}));
		toolMenu.setSelectedView(leftAlignButton);
		
		// Hidden until setEditing(false) finds non-empty text.
		textController = new TextBox(getAppContext(), getImageBounds());
		textController.setVisible(false);
		textController.setOnTransformListener(this);
		
		textEditor = (TextEditor) rootView.findViewById(R.id.text_editor);
		editSwitch = (TextView) rootView.findViewById(R.id.edit_switch);
		editSwitch.setOnClickListener(createClickHelper().wrap(new OnToggleClick() {
			public void onToggle(boolean checked) {
				setEditing(checked);
			}
		}));
		
    	setEditing(true);
		invalidate();
		
		// The panel's pointer sits at two label paddings plus 2.7 label margins, truncated to
		// whole pixels.
		float labelPadding = MenuMetrics.labelPadding*2;
		float labelMargin = MenuMetrics.labelMargin*2.7f;
		int trianglePointX = (int) (labelMargin + labelPadding);
		optionPanel.setTrianglePointX(trianglePointX);
		
		((EffectMenuButton)previewButton).setThumbnailBackground(R.drawable.transparent_bg);
		filmStrip.setSelection(0);
		setSelectedIndex(0);
	}
	
	/**
	 * Opening copies the box's text into the editor and listens for keystrokes. Closing detaches
	 * the listener, hides the keyboard through the editor's window token, then hides the editor.
	 */
	protected void setEditing(boolean editing) {
		editSwitch.setSelected(editing);
		if ( editing ) {
			textEditor.setInputText( textController.getText() );
			textEditor.setOnTextEditListener(this);
			
			editMode = 2;
			textController.setVisible(false);
			
			textEditor.setVisibility(View.VISIBLE);
			textEditor.showKeyboard();
			textEditor.bringToFront();
		} else {
			textEditor.setOnTextEditListener(null);
			
			editMode = 0;
			InputMethodManager imm = (InputMethodManager) getAppContext().getSystemService(
			        Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
			
			textEditor.setVisibility(View.GONE);
			// Null or empty text leaves the box hidden, so nothing is drawn.
			if (textEditor.getInputText() != null && !textEditor.getInputText().equals("")) {
				textController.setVisible(true);
			}
		}
		invalidate();
	}
	
	protected void setToolVisible(boolean toolVisible) {
		updateToolState(toolVisible, true);
	}

	/**
	 * onTouchDown passes false here: the palette closes but picker mode survives, so the touch
	 * that follows can still sample a color.
	 */
	protected void updateToolState(boolean toolVisible, boolean resetEditMode) {
		if (toolVisible) {
			colorPalette.setVisibility(View.VISIBLE);
			colorPicker.setVisibility(View.VISIBLE);
			colorPicker.bringToFront();
			colorPalette.bringToFront();
			
			onToolSelected();
			toolMenu.setSelectedView(colorButton);
		} else {
			colorPicker.setVisibility(View.GONE);
			colorPalette.setVisibility(View.GONE);
			colorButton.setSelected(false);
			
			if( resetEditMode ) {
				editing = false;
				editMode = 0;
			}
			invalidate();
		}
	}
	
	@Override
	public void onMatrixChanged(Matrix m) {
		super.onMatrixChanged(m);
		textController.updateMatrix( getImageBounds(), m );
		invalidate();
	}

	/**
	 * Mode 1 selects the tool; mode 2 closes the palette and returns editMode to 0.
	 */
	@Override
	public void onModeChanged(int mode) {
		super.onModeChanged(mode);
		switch (mode) {
			case 1:
				onToolSelected();
				break;
			case 2:
				setToolVisible(false);
				break;
			default:
				break;
		}
	}
	
	/**
	 * The box is not drawn while the editor is open, and the eyedropper marker only when widgets
	 * are drawn and a color has been sampled.
	 */
	@Override
	public void onDrawOverlay(Canvas canvas, boolean drawWidgets) {
		if( editMode != 2 ) {
			textController.draw(canvas);
		}
		if( drawWidgets && editing ) {
			colorPickerController.draw(canvas, getImageMatrix());
		}
	}

	/**
	 * The overlay is dropped first so the view stops drawing the box over the rendered result.
	 * BaseTool.apply then commits getResultBitmap, which renders again from the source.
	 */
	@Override
	public void applyOperation() {
		clearOverlay();
		setWorkingBitmap(renderText());
		
		//do it!
		float rotation = textController.getRotation();
		float[] position = textController.getPosition();
		float scale = textController.getScale();
		getOperationHistory().add(new TextOperation(textController.getText(), effectPack.getItem(selectedIndex), alignment, colorPalette.getSelectedColor(), MenuMetrics.textSizeRatio, scale, position[0], position[1], rotation));
	}
	
	/**
	 * Text size scales with bitmap width, so the text keeps its share of the image at any
	 * resolution. The matrix rotates about the layout center, then moves that center to the
	 * relative position: a 200×50 layout at (0.5, 0.5) on 1000×800 moves (100, 25) by (500, 400)
	 * and (-100, -25), landing at (500, 400).
	 */
	private Bitmap renderText() {
		float rotation = textController.getRotation();
		float[] position = textController.getPosition();
		float scale = textController.getScale();
		
		Bitmap workingBitmap = createWorkingBitmap();
		int bmpWidth = workingBitmap.getWidth();
		int bmpHeight = workingBitmap.getHeight();
		
		TextPaint paint = new TextPaint();
		paint.setAntiAlias(true);
		paint.setTextSize(scale * MenuMetrics.textSizeRatio * bmpWidth);
		paint.setColor(colorPalette.getSelectedColor());
		paint.setTypeface(((Font) effectPack.getItem(selectedIndex).getContent()).getTypeface());
		
		final String text = textController.getText();
		int px = TextOperation.measureWidth(text, paint);
		textLayout = new StaticLayout(text, paint, px, alignment, 1, 0, true);
		  
		RectF textRect = new RectF(0,0,textLayout.getWidth(), textLayout.getHeight());
		Matrix matrix = new Matrix();
		
		Canvas canvas = new Canvas(workingBitmap);
		matrix.preRotate(rotation, textRect.centerX(), textRect.centerY());
		matrix.postTranslate(position[0] * bmpWidth, position[1] * bmpHeight);
		matrix.postTranslate(-textRect.width() * 0.5f, -textRect.height() * 0.5f);
		
		canvas.setMatrix(matrix);
		textLayout.draw(canvas);
		return workingBitmap;
	}
	
	/**
	 * Old bounds are invalidated before the typeface change and new ones after, so both areas
	 * repaint; a negative index does nothing.
	 */
	@Override
	protected void startEffectTask() {
		if( selectedIndex >= 0 ) {
			Font font = (Font) effectPack.getItem(selectedIndex).getContent();
			invalidate(textController.getBounds());
			
			textController.setTypeface( font.getTypeface() );
			invalidate(textController.getBounds());
		}
	}

	/**
	 * Reset: the first font, white and left aligned again; the text stays.
	 */
	@Override
	protected void onReset() {
		super.onReset();
		alignment = Layout.Alignment.ALIGN_NORMAL;
		colorPalette.setSelectedColor(Color.WHITE);
		textController.setColor(Color.WHITE);
		filmStrip.setSelection(0);
		setSelectedIndex(0);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.text_tool;
	}

	@Override
	public void onValueChanging(float value) {
		textController.setColor(colorPalette.getSelectedColor());
		invalidate(textController.getBounds());
	}

	@Override
	public void onValueChanged(float value) {
		textController.setColor(colorPalette.getSelectedColor());
		invalidate(textController.getBounds());
	}
	
	@Override
	protected void onToolDeselected() {
		super.onToolDeselected();
		
		setToolVisible(false);
		editMode = 0;
	}
	
	@Override
	protected void onToolSelected() {
		super.onToolSelected();
	}
	
	@Override
	protected void onDeactivated() {
		super.onDeactivated();
		clearOverlay();
	}
	
	@Override
	public void hideControls() {
		super.hideControls();
		setToolVisible(false);
		textEditor.setVisibility(View.GONE);
	}
	
	/**
	 * Always returns true, so every touch is consumed. In mode 0 the box sees the event first and,
	 * if it claims it, the marker flag is cleared. Otherwise in mode 1 down and move sample the
	 * image under the finger, and up leaves picker mode, starts the fade timer and commits the
	 * color.
	 */
	@Override
	public boolean handleTouch(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if( (editMode == 0) && (textController.onTouch(event)) ) {
			editing = false;
		} else {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if( editMode == 1 ) {
						if( imageView.mapToImage(x, y, touchPoint) ) {
							pickColorAt( x, y );
						}
					}
					break;
	
				case MotionEvent.ACTION_UP:
	     			if( editMode == 1 ) {
	     				editMode = 0;
	     				
	     				startPressTimer();
	     				
	     				colorPalette.setSelectedColor( colorPickerController.getColor() );
	     				textController.setColor( colorPickerController.getColor() );
	     				colorButton.setSelected(false);
	     				
						invalidate(textController.getBounds());
	     			}					
				break;
				
				case MotionEvent.ACTION_MOVE:
					if( editMode == 1 ) {
						pickColorAt(x,y);
						textController.setColor( colorPickerController.getColor() );
						invalidate(textController.getBounds());
					}
					break;
				}
		}
		return true;
	}
	
	/**
	 * Fully transparent pixels become black; any other keeps its RGB at full alpha, so 0x80FF0000
	 * becomes 0xFFFF0000.
	 */
	protected int toOpaqueColor(int color) {
		return (Color.alpha(color) == 0) ?
				Color.BLACK :
				Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
	}
	
	/**
	 * Samples the source bitmap, not the rendered text, and only where the point lies on the
	 * image.
	 */
	private void pickColorAt(float x, float y) {
		if( imageView.mapToImage(x, y, touchPoint) ) {
			editing = true;
			
			colorPickerController.pickColor(getSourceBitmap(), touchPoint, getImageMatrix());
			colorPickerController.setColor( toOpaqueColor(colorPickerController.getColor()) );
			invalidate(colorPickerController.getBounds());
		}
	}
	
	/**
	 * After a long press, alpha drops by 12 and the timer is re-posted; at 15 or below the marker
	 * is hidden. A firing before the long-press delay resets alpha to 255.
	 */
	@Override
	protected void onPressTimer() {
		if( editing ) {
			if( isLongPress() ) {
				int opacity = colorPickerController.getAlpha();
				
				if( opacity > 15 ) {
					opacity -= 12;
					colorPickerController.setAlpha(opacity);
					restartPressTimer();
				} else {
					editing = false;
					colorPickerController.setAlpha(0);
					invalidate();
				}
			} else {
				colorPickerController.setAlpha(255);
			}
			invalidate(colorPickerController.getBounds());
		}
	}

	@Override
	public void onScaleChanged(float scale, RectF source) {
		invalidate(source);
	}

	@Override
	public void onRotationChanged(float rotation, RectF source) {
		invalidate(source);
	}

	@Override
	public void onTransformChanged(float dx, float dy, RectF source) {
		invalidate(source);
	}
	
	@Override
	public void onCropChanged(RectF source){ 
		invalidate(source);
	}
	
	/**
	 * Each keystroke copies the editor's text into the box and repaints its area.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		textController.setText(s.toString());
		invalidate(textController.getBounds());
	}
	
	/**
	 * Closing the editor shows the box if text was entered, and raises the menu again.
	 */
	@Override
	public void onEditFinished() {
		setEditing(false);
		toolMenu.bringToFront();
	}

	@Override
	protected void updatePreviewState() {
		if( selectedIndex>=0 ) {
			EffectItem item = effectPack.getItem(selectedIndex);
			((EffectMenuButton)previewButton).setThumbEffect(item.getThumbEffect());
			previewButton.setSelected(true);
		}
	}

    /**
     * Runs on each ACTION_DOWN before handleTouch: the palette closes with editMode kept, then the
     * base dismisses popups and deactivates the active widget.
     */
    @Override
    protected void onTouchDown() {
        updateToolState(false, false);
        super.onTouchDown();
    }

    /**
     * Renders afresh from the source on each call.
     */
    @Override
	public Bitmap getResultBitmap() {
		return renderText();
	}
}
