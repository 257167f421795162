package com.calridor.collage;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.calridor.express.CalridorExpressActivity;

import java.util.ArrayList;

/**
 * Picks several photos with the gallery's multiple pick, then starts the editor in collage mode on
 * them (editing mode 1, the photos' Uris as EXTRA_STREAM, which CollageHelper builds the collage
 * from). A cancelled pick just closes.
 */
public class CollageSelectorActivity extends Activity {
	private static final int REQUEST_PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
					.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), REQUEST_PICK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		if (resultCode == RESULT_OK && data != null) {
			ClipData clip = data.getClipData();
			for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
				uris.add(clip.getItemAt(i).getUri());
			}
			if (uris.isEmpty() && data.getData() != null) {
				uris.add(data.getData());
			}
		}
		if (!uris.isEmpty()) {
			startActivity(new Intent(this, CalridorExpressActivity.class)
					.putExtra("com.calridor.express.extra.editing.mode", 1)
					.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris));
		}
		finish();
	}
}
