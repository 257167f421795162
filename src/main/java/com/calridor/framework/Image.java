package com.calridor.framework;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The edited image with its undo/redo history. A tool adds its operation, then commits the result
 * bitmap; each applied operation keeps the bitmaps before and after it.
 */
public class Image {
	private Bitmap bitmap;
	private final List<Operation> done = new ArrayList<Operation>();
	private final List<Operation> undone = new ArrayList<Operation>();
	private Operation pending;
	boolean modified;

	public Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/** Records op; it takes effect with the next commit. */
	public void add(Operation op) {
		pending = op;
	}

	/** Makes result the image's bitmap for the pending operation; without one nothing happens. */
	public void commit(Bitmap result) {
		if (pending == null) return;
		pending.before = bitmap;
		pending.after = result;
		done.add(pending);
		undone.clear();
		pending = null;
		bitmap = result;
		modified = true;
	}

	public boolean canUndo() {
		return !done.isEmpty();
	}

	public boolean canRedo() {
		return !undone.isEmpty();
	}

	public void undo() {
		Operation op = done.remove(done.size() - 1);
		undone.add(op);
		bitmap = op.before;
		modified = true;
	}

	public void redo() {
		Operation op = undone.remove(undone.size() - 1);
		done.add(op);
		bitmap = op.after;
		modified = true;
	}

	public boolean isModified() {
		return modified;
	}

	public void markSaved() {
		modified = false;
	}

	/** Frees every bitmap of the image and its history. */
	public void release() {
		done.addAll(undone);
		for (Operation op : done) {
			op.before.recycle();
			op.after.recycle();
		}
		bitmap.recycle();
		done.clear();
		undone.clear();
	}

	/** The last applied operation is a brush operation. */
	public boolean canUndoBrush() {
		return !done.isEmpty() && done.get(done.size() - 1).isBrush();
	}

	/** A brush step can be stepped back. */
	public boolean canStepBack() {
		return canUndoBrush();
	}

	/** The bitmap before the trailing run of brush operations; null if the last one is no brush. */
	public Bitmap getBrushBaseBitmap() {
		int i = done.size();
		while (i > 0 && done.get(i - 1).isBrush()) i--;
		return i == done.size() ? null : done.get(i).before;
	}

	/** The bitmap before the first applied operation: the photo as opened. */
	public Bitmap getOriginalBitmap() {
		return done.isEmpty() ? bitmap : done.get(0).before;
	}

	/** The applied operations, oldest first. */
	public List<Operation> getOperations() {
		return new ArrayList<Operation>(done);
	}
}
