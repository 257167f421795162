package com.calridor.share;

import android.content.Intent;
import android.os.Bundle;

/**
 * The activity callbacks a share client takes from the screen that holds it.
 */
public interface ShareLifecycle {
	void onCreate(Bundle savedInstanceState);

	void onResume();

	void onPause();

	void onStop();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onSaveInstanceState(Bundle outState);

	void onDestroy();
}
