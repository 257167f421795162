package com.calridor.express.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridor.express.ui.menu.MenuNode;
import com.calridor.express.widget.ValueTile;
import com.calridor.expresshl.R;
import com.calridor.widget.OnValueChangedListener;
import com.calridor.widget.Widget;

/**
 * A tool's menu at the bottom of the screen. Above the controls its layout holds (the option panel
 * and the tool_buttons row among them) sit the value tip and the slider that edits the active
 * tile; below them the bar: cancel, the header (the layout's tool_header, else a title), reset and
 * apply, which call the tool's cancel(), reset() and apply().
 */
public class ToolMenuLayout extends LinearLayout implements View.OnClickListener {
	private final TextView valueTip, title;
	private final ToolSlider slider;
	private final LinearLayout bar;
	private View header, selectedView;
	private OptionPanel optionPanel;
	private ToolUIController controller;

	public ToolMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.BOTTOM);
		valueTip = new TextView(context);
		valueTip.setId(R.id.value_tip);
		valueTip.setGravity(Gravity.CENTER);
		slider = new ToolSlider(context);
		slider.setVisibility(GONE);
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		bar = new LinearLayout(context);
		bar.setBackgroundColor(0xff202020);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.addView(button(R.id.tool_cancel, R.string.tool_cancel));
		bar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		bar.addView(button(R.id.tool_reset, R.string.tool_reset));
		bar.addView(button(R.id.tool_apply, R.string.tool_apply));
	}

	private View button(int id, int label) {
		TextView b = new TextView(getContext());
		b.setId(id);
		b.setText(label);
		b.setPadding(24, 24, 24, 24);
		b.setOnClickListener(this);
		return b;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(valueTip, 0);
		addView(slider, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		header = findViewById(R.id.tool_header);
		if (header == null) header = title;
		optionPanel = (OptionPanel) findViewById(R.id.option_panel);
	}

	@Override
	public void onClick(View v) {
		if (controller == null) return;
		if (v.getId() == R.id.tool_apply) controller.apply();
		else if (v.getId() == R.id.tool_cancel) controller.cancel();
		else controller.reset();
	}

	/** The header shows the label of the menu entry the tool was opened from. */
	public void setup(MenuNode node, boolean hasOptions) {
		if (header instanceof TextView) ((TextView) header).setText(node.getLabel());
		if (optionPanel != null) optionPanel.setBubble(hasOptions);
	}

	/** The title shown when the layout has no header of its own. */
	public void setNoneHeaderViewVisiblity(int visibility) {
		title.setVisibility(visibility);
	}

	public View getHeaderView() {
		return header;
	}

	public OptionPanel getOptionPanel() {
		return optionPanel;
	}

	public ToolSlider getSlider() {
		return slider;
	}

	public void setToolUIController(ToolUIController controller) {
		this.controller = controller;
	}

	public void setSliderListener(OnValueChangedListener listener) {
		slider.listener = listener;
	}

	/** The bar is barHeight high and each button of the tool_buttons row at least buttonWidth wide. */
	public void setSizes(int barHeight, int buttonWidth) {
		bar.setMinimumHeight(barHeight);
		ViewGroup row = (ViewGroup) findViewById(R.id.tool_buttons);
		for (int i = 0; row != null && i < row.getChildCount(); i++) {
			row.getChildAt(i).setMinimumWidth(buttonWidth);
		}
	}

	/** Marks the view as the selected control, unmarking the one before. */
	public void setSelectedView(View view) {
		if (selectedView != null) selectedView.setSelected(false);
		selectedView = view;
		if (view != null) view.setSelected(true);
	}

	/** A tile that becomes active gets the slider and its label in the value tip. */
	public void onWidgetActivated(Widget widget) {
		if (widget instanceof ValueTile) {
			slider.setTile((ValueTile) widget);
			valueTip.setText(((ValueTile) widget).getText());
		}
	}

	public void onWidgetDeactivated(Widget widget) {
		slider.setTile(null);
		valueTip.setText(null);
	}

	public void dismissPopups() {
		slider.setTile(null);
	}

	public void hideControls() {
		dismissPopups();
		if (optionPanel != null) optionPanel.setVisibility(GONE);
	}

	/** Back to the first state: no slider, the option panel shown. */
	public void reset() {
		dismissPopups();
		if (optionPanel != null) optionPanel.setVisibility(VISIBLE);
	}

	public void release() {
		controller = null;
		slider.listener = null;
		slider.setOnSliderActiveListener(null);
	}
}
