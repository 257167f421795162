/*
 * Shows a dialog whose message is the banner's name and tells its ResultListener when the OK
 * button is pressed. The name travels in the fragment's arguments, but the listener is held only
 * in a field set by newInstance.
 */
package com.calridor.banner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/** A promo banner dialog, shown by name; reports its closing to its listener. */
public class BannerFragment extends DialogFragment implements DialogInterface.OnClickListener {

	/** Told when the banner is closed. */
	public interface ResultListener {
		/**
		 * Called from onClick, which only the dialog's OK button is wired to.
		 */
		void onBannerClosed();
	}

	/**
	 * This is not in the arguments, so a copy the framework recreates from them has a null
	 * listener, and onClick then reports to no one.
	 */
	private ResultListener listener;

	public static BannerFragment newInstance(Context context, BannerSource source, ResultListener listener) {
		return newInstance(context, source.getName(), listener);
	}

	public static BannerFragment newInstance(Context context, String name, ResultListener listener) {
		BannerFragment fragment = new BannerFragment();
		Bundle args = new Bundle();
		args.putString("name", name);
		fragment.setArguments(args);
		fragment.listener = listener;
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The argument saved under "name" becomes the message, and OK is the only button.
		return new AlertDialog.Builder(getActivity()).setMessage(getArguments().getString("name"))
				.setPositiveButton(android.R.string.ok, this).create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (listener != null) listener.onBannerClosed();
	}
}
