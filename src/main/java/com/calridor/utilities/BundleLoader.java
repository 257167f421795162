package com.calridor.utilities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.calridor.framework.Image;
import com.calridor.framework.SessionManager;

/**
 * Gives back the session image after the activity was recreated, from the state
 * SessionManager.saveState wrote (the image itself while the process lives). T is Image.
 */
public class BundleLoader<T> extends AsyncTask<Bundle, Void, T> {
	private ImageCallback<T> listener;

	public BundleLoader(Context context) {
	}

	public void setListener(ImageCallback<T> listener) {
		this.listener = listener;
	}

	public void load(Bundle savedState) {
		execute(savedState);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected T doInBackground(Bundle... state) {
		return (T) SessionManager.getInstance().restoreState(state[0]);
	}

	@Override
	protected void onPostExecute(T image) {
		if (image != null) SessionManager.getInstance().setImage((Image) image);
		if (listener != null) listener.onImageLoaded(image);
	}
}
