/*
 * Answers device questions: camera presence comes from CameraSupport, and screen width and height
 * come from the context's display metrics.
 */
package com.calridor.utilities;

import android.content.Context;

import com.calridor.hardware.CameraSupport;

/**
 * Device facts: camera and screen size.
 */
public class DeviceUtils {
	public static boolean hasCamera() {
		return CameraSupport.getInstance().hasCameraHardware();
	}

	/**
	 * Values are raw pixels, not density-independent units.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
