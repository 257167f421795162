package com.calridor.utilities;

/**
 * Receives one loaded image; null if it could not be loaded.
 */
public interface ImageCallback<T> {
	void onImageLoaded(T image);
}
