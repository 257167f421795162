package com.calridor.framework;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.calridor.model.effect.Effect;

/** Runs a chain of effects over a bitmap in the background and reports to its EffectsListener. */
public class EffectTask extends AsyncTask<Bitmap, Void, Bitmap> {
	private final Effect[] chain;
	private final boolean keepSource, makePreview;
	private EffectsListener listener;
	private Bitmap preview;
	private boolean complete;

	/** keepSource false lets the task recycle the source; makePreview adds a quarter-size copy. */
	public EffectTask(Effect[] chain, boolean keepSource, boolean makePreview) {
		this.chain = chain;
		this.keepSource = keepSource;
		this.makePreview = makePreview;
	}

	public void setListener(EffectsListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) listener.onDone();
	}

	/** Intermediate bitmaps are recycled. Running out of memory ends the chain early (not complete). */
	@Override
	protected Bitmap doInBackground(Bitmap... source) {
		Bitmap bitmap = source[0];
		complete = true;
		for (Effect effect : chain) {
			if (isCancelled()) return null;
			Bitmap next;
			try {
				next = effect.apply(bitmap);
			} catch (OutOfMemoryError e) {
				complete = false;
				break;
			}
			if (bitmap != source[0] || !keepSource) bitmap.recycle();
			bitmap = next;
		}
		if (makePreview) {
			preview = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 4),
					Math.max(1, bitmap.getHeight() / 4), true);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (listener != null) listener.onTaskResult(result, preview, complete);
	}
}
