package com.calridor.express.operations;

import com.calridor.framework.Operation;
import com.calridor.processing.ColorMatrix;

/**
 * The record of a colour matrix (brightness, contrast) applied to the photo.
 */
public class ColorMatrixOperation extends Operation {

	public ColorMatrixOperation(ColorMatrix matrix) {
		super("colormatrix");
	}
}
