/*
 * Runs a live preview of the back camera with a shutter button and writes the JPEG taken to a
 * file. It hands the result on both through the activity result and through the static fields that
 * the editor reads. The camera is opened in onResume and released in onPause. The preview starts
 * in whichever of onResume and surfaceCreated runs second, once both the camera and the surface
 * holder exist.
 */
package com.calridor.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.calridor.expresshl.R;
import com.calridor.utilities.AppSettings;
import com.calridor.utilities.ImageSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Built-in camera: a preview of the back camera and a shutter button. The JPEG taken is saved to
 * the "output" Uri (a file), left for the editor in pendingSource, photoPath and photoName, and the
 * activity returns RESULT_OK.
 */
public class CameraActivity extends Activity implements Camera.PictureCallback,
		SurfaceHolder.Callback, View.OnClickListener {
	/**
	 * Static, so the value outlives this activity and is read after it finishes. It is cleared in
	 * onCreate and set only after a successful write.
	 */
	public static ImageSource pendingSource;
	public static String photoPath;
	public static String photoName;

	private Camera camera;
	private SurfaceHolder holder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This stops a photo from an earlier launch from being taken for this one's result.
		pendingSource = null;
		FrameLayout root = new FrameLayout(this);
		SurfaceView preview = new SurfaceView(this);
		preview.getHolder().addCallback(this);
		root.addView(preview);
		Button shutter = new Button(this);
		shutter.setText(R.string.camera_shutter);
		shutter.setOnClickListener(this);
		root.addView(shutter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// If opening fails, the activity closes with no result.
			camera = Camera.open();
		} catch (RuntimeException e) {
			finish();
			return;
		}
		// When the surface survived a pause, surfaceCreated does not run again, so the preview has
		// to be restarted here.
		if (holder != null) startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			camera.stopPreview();
			// The camera is released on every pause, and the null lets onClick ignore taps until
			// onResume reopens it.
			camera.release();
			camera = null;
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		if (camera != null) startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.holder = null;
	}

	@Override
	public void onClick(View v) {
		if (camera != null) {
			// Only the JPEG callback is given, so the bytes arrive in onPictureTaken.
			camera.takePicture(null, null, this);
		}
	}

	/** Saves the JPEG; an empty picture or a failed write returns RESULT_CANCELED. */
	@Override
	public void onPictureTaken(byte[] data, Camera c) {
		Uri output = getIntent().getParcelableExtra("output");
		// Without an "output" extra, the app's default output Uri is used. Only the Uri's path is
		// used, so it has to name a local file.
		File file = new File((output != null ? output : AppSettings.getOutputUri()).getPath());
		try {
			// Thrown so that an empty picture takes the same cancel path as a failed write.
			if (data == null || data.length == 0) throw new IOException("empty picture");
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(data);
			}
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Uri uri = Uri.fromFile(file);
		pendingSource = new ImageSource(uri);
		photoPath = file.getAbsolutePath();
		photoName = file.getName();
		// The result Intent carries the file's Uri as its data.
		setResult(RESULT_OK, new Intent(null, uri));
		finish();
	}
}
