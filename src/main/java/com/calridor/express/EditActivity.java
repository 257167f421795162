/*
 * Relays edit requests: an ACTION_EDIT intent is passed on to CalridorExpressActivity with editing
 * mode 2 and the caller's output URI. The flags are static, so they outlive this activity instance
 * and are read elsewhere through isEditingMode and resultUri. With no calling activity the relay
 * finishes at once. With a caller it stays, and its next onStart returns resultUri to the caller
 * as RESULT_OK, or RESULT_CANCELED when it is null, then resets the state.
 */
package com.calridor.express;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.calridor.utilities.LogUtils;

public class EditActivity extends Activity {

	/**
	 * Indicates if we are in editing mode
	 */
	private static boolean editing;

	/**
	 * Indicates if we are in new edit mode
	 */
	private static boolean newEdit = true;

	/**
	 * Once we are done editing, we want to return to caller if there's one
	 */
	private static boolean hasCaller;

	/**
	 * The URI of the edit result
	 */
	public static Uri resultUri;

	private static void resetState() {
		newEdit = true;
		editing = false;
		hasCaller = false;
		resultUri = null;
	}

	public static boolean isEditingMode(Intent intent) {
		// True only while a caller is waiting and the intent carries mode 2; with no extra, the
		// default 0 gives false.
		if (hasCaller && intent != null) {
			int mode = intent.getIntExtra("com.calridor.express.extra.editing.mode", 0);
			return (mode == 2);
		}
		return false;
	}

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		LogUtils.debugValues("===EditingActivity.onCreate: TaskId", getTaskId());

        super.onCreate(savedInstanceState);
        // A second onCreate during an edit leaves newEdit as it is.
        if (!editing) {
        	editing = true;
        	newEdit = true;
        }
    }

	@Override
	protected void onNewIntent(Intent intent) {
		LogUtils.debugValues("===EditingActivity.onNewIntent: TaskId", getTaskId());
		super.onNewIntent(intent);
	}

	@Override
	protected void onStart() {
		LogUtils.debugValues("===EditingActivity.onStart: TaskId", getTaskId(),
				"NewEdit", newEdit, "Editing", editing);

		super.onStart();

		// The first start handles the intent; a later start means the user came back from the
		// editor, so the result is returned. If the action is not ACTION_EDIT, nothing is launched
		// and the next start returns a cancel.
		if (newEdit) {
        	newEdit = false;

        	Intent intent = getIntent();
        	if (Intent.ACTION_EDIT.equals(intent.getAction())) {
	        	startEditing(intent);
        	}
        } else {
        	backToCaller();
        }
	}

	@Override
	protected void onDestroy() {
		LogUtils.debugValues("===EditingActivity.onDestroy: TaskId", getTaskId());
		super.onDestroy();
	}

    private void startEditing(Intent intent) {
	    hasCaller = (this.getCallingActivity() != null);

	    if (hasCaller
	    		&& CalridorExpressActivity.getInstance() == null) {
	    	StartupActivity.finishStartup();
	    }

	    Uri uri = intent.getData();
	    Intent edit = new Intent(this, CalridorExpressActivity.class)
				.setData(uri)
				.putExtra("com.calridor.express.extra.editing.mode", 2)
				.putExtra("output",
						(Uri) intent.getParcelableExtra("output"));
	    startActivity(edit);

	    if (!hasCaller) {
	    	resetState();
	    	finish();
	    }
    }

	private void backToCaller() {
		if (resultUri != null) {
			setResult(RESULT_OK,
					new Intent(null, resultUri)
							.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
			LogUtils.debug("===EditingActivity.backToCaller: RESULT_OK");
		} else {
			setResult(RESULT_CANCELED);
			LogUtils.debug("===EditingActivity.backToCaller: RESULT_CANCELED");
		}
		resetState();
		this.finish();
	}
}
