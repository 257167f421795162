/*
 * Wraps one EditText and relays its edits to a single OnTextEditListener, which the host sets
 * before typing starts. setInputText seeds the text, showKeyboard focuses the field and opens the
 * keyboard, and Done then ends the edit through onEditFinished.
 */
package com.calridor.express.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The on-screen text input: an EditText that reports each change, and the keyboard's Done
 * action, to its OnTextEditListener.
 */
public class TextEditor extends FrameLayout implements TextWatcher, TextView.OnEditorActionListener {
	private final EditText input;
	private OnTextEditListener listener;

	public TextEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		input = new EditText(context);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Because this watcher is attached here, the text set by setInputText also reaches the
		// listener as a change.
		input.addTextChangedListener(this);
		input.setOnEditorActionListener(this);
		addView(input, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setInputText(String text) {
		input.setText(text);
		// Puts the cursor after the last character, so new typing appends.
		input.setSelection(input.length());
	}

	public String getInputText() {
		return input.getText().toString();
	}

	public void setOnTextEditListener(OnTextEditListener listener) {
		this.listener = listener;
	}

	public void showKeyboard() {
		// The field takes focus first, since the keyboard is opened for the focused input.
		input.requestFocus();
		((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(input, 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// With no listener set, changes are dropped, not kept for later.
		if (listener != null) listener.onTextChanged(s, start, before, count);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (listener != null) listener.onEditFinished();
		// Every editor action counts as finished and is consumed, whatever its actionId.
		return true;
	}
}
