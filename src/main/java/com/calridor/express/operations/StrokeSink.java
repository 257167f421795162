package com.calridor.express.operations;

/** Receives the dots a brush stroke is drawn with. */
public interface StrokeSink {
	void drawDot(float x, float y);
}
