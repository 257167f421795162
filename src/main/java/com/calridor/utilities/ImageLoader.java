package com.calridor.utilities;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.calridor.framework.GeneralImage;
import com.calridor.framework.Image;
import com.calridor.framework.SessionManager;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads images from file: or content: Uris in the background, then hands them to the listener, a
 * null entry for each that fails. T is the listener's ImagesCallback type: for Image the photo is
 * opened for editing and becomes the session image; for GeneralImage it is a picked image with its
 * preview.
 */
public class ImageLoader<T> extends AsyncTask<Uri, Void, List<T>> {
	private final Context context;
	private final ImageSource source;
	private ImagesCallback<T> listener;
	private boolean editing;

	public ImageLoader(Context context) {
		this(context, null);
	}

	/** The source's photo is first copied to the Uri given to load, and opened from there. */
	public ImageLoader(Context context, ImageSource source) {
		this.context = context;
		this.source = source;
	}

	public void setListener(ImagesCallback<T> listener) {
		this.listener = listener;
	}

	public void load(Uri... uris) {
		editing = wants(Image.class);
		execute(uris);
	}

	/** Whether the listener is declared an ImagesCallback of type. */
	private boolean wants(Class<?> type) {
		for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
			for (Type t : c.getGenericInterfaces()) {
				if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == ImagesCallback.class) {
					return ((ParameterizedType) t).getActualTypeArguments()[0] == type;
				}
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List<T> doInBackground(Uri... uris) {
		List<T> images = new ArrayList<T>();
		for (Uri uri : uris) {
			try {
				if (source != null && !source.getUri().equals(uri)) copy(source.getUri(), uri);
				if (editing) {
					images.add((T) new Image(BitmapLoader.load(context, uri, BitmapLoader.MAX_EDIT_SIZE)));
				} else {
					GeneralImage image = new GeneralImage(uri, BitmapLoader.getSize(context, uri));
					image.getPreview(context);
					images.add((T) image);
				}
			} catch (Exception e) {
				LogUtils.log("cannot load", uri, e);
				images.add(null);
			}
		}
		return images;
	}

	private void copy(Uri from, Uri to) throws Exception {
		try (InputStream in = BitmapLoader.open(context, from); OutputStream out = new FileOutputStream(to.getPath())) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
		}
	}

	@Override
	protected void onPostExecute(List<T> images) {
		if (editing && images.get(0) != null) SessionManager.getInstance().setImage((Image) images.get(0));
		if (listener != null) listener.onImagesLoaded(images);
	}
}
