package com.calridor.express;

/** Told of a single tap on the image that no tool took. */
public interface ImageTapListener {
	boolean onSingleTapUp();
}
