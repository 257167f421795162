package com.calridor.model.generator;

/**
 * Options for loading a bitmap to a size.
 */
public class GeneratorOptions {
	/** 0: sample down by powers of two until it fits; otherwise then scale it to fit exactly. */
	public int scaleMode;
}
