package com.calridor.utilities;

import java.util.List;

/**
 * Receives the images ImageLoader loaded, one entry per Uri, null for each that failed.
 */
public interface ImagesCallback<T> {
	void onImagesLoaded(List<T> images);
}
