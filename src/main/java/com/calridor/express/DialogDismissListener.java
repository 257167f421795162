package com.calridor.express;

import android.content.DialogInterface;

/** Drops the dismissed dialog, so the next showDialog builds it again. */
class DialogDismissListener implements DialogInterface.OnDismissListener {
	private final SettingPreferences activity;

	DialogDismissListener(SettingPreferences activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.removeDialog(SettingPreferences.FILE_CANNOT_SAVE_DIALOG);
	}
}
