package com.calridor.hardware;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Camera;

import com.calridor.utilities.AppSettings;

/**
 * What this device can do: cameras for the built-in camera screen, OpenGL ES 2 for live blend
 * previews, enough heap for stylize.
 */
public class CameraSupport {
	private static final CameraSupport instance = new CameraSupport();

	public static CameraSupport getInstance() {
		return instance;
	}

	public boolean hasCameraHardware() {
		return Camera.getNumberOfCameras() > 0;
	}

	/** The built-in camera uses the back-facing camera. */
	public boolean isCameraSupported() {
		return backCameraId() >= 0;
	}

	/** True when the back camera can be opened now (not held by another app, permission given). */
	public boolean canOpen(Context context) {
		try {
			Camera.open(backCameraId()).release();
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** Live blend previews draw with OpenGL ES 2. */
	public boolean isSupported() {
		ActivityManager am = (ActivityManager) AppSettings.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
	}

	/** Stylize works on full-size copies and needs a heap of 64 MB or more. */
	public boolean isStylizeSupported() {
		return Runtime.getRuntime().maxMemory() >= 64L << 20;
	}

	private static int backCameraId() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = Camera.getNumberOfCameras() - 1; i >= 0; i--) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) return i;
		}
		return -1;
	}
}
