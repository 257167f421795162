package com.calridor.express.widget;

/** Told of the text typed into a TextEditor, and when the typing is done. */
public interface OnTextEditListener {
	void onTextChanged(CharSequence text, int start, int before, int count);

	void onEditFinished();
}
