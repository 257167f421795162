package com.calridor.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import com.calridor.camera.CameraActivity;
import com.calridor.expresshl.R;

/**
 * Starts the system camera or the gallery for a result and opens the editor on the photo.
 * Request 16 is a camera (built-in or system) writing to AppSettings.getOutputUri()'s file.
 */
public class PhotoPicker {
	public static final int REQUEST_CAMERA = 16;
	private static final int REQUEST_GALLERY = 17;

	public static void openSystemCamera(Activity activity) {
		// The editor then opens the output file, not an earlier built-in camera photo.
		CameraActivity.pendingSource = null;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
				.putExtra(MediaStore.EXTRA_OUTPUT, OutputProvider.URI);
		try {
			activity.startActivityForResult(intent, REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, R.string.no_camera_app, Toast.LENGTH_LONG).show();
		}
	}

	public static void openGallery(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	/** Opens target on the photo taken or picked; a cancelled request opens nothing. */
	public static void onActivityResult(int requestCode, int resultCode, Intent data,
			Activity activity, Class<?> target) {
		if (resultCode != Activity.RESULT_OK) return;
		Intent intent;
		if (requestCode == REQUEST_CAMERA) {
			// The built-in camera leaves CameraActivity.pendingSource, which the editor reads first.
			intent = new Intent(Intent.ACTION_VIEW, AppSettings.getOutputUri(), activity, target);
		} else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
			intent = new Intent(Intent.ACTION_VIEW, data.getData(), activity, target);
		} else {
			return;
		}
		activity.startActivity(intent);
	}
}
