package com.calridor.output;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calridor.express.AnalyticsTracker;
import com.calridor.expresshl.R;
import com.calridor.framework.Image;
import com.calridor.framework.SessionManager;
import com.calridor.model.campaign.CampaignSplash;
import com.calridor.utilities.PreferenceUtils;
import com.calridor.utilities.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The save pipeline: writes the photo with its edits as JPEG or PNG at the current size, at a
 * chosen size (small, medium, large) or at a custom one, to the save folder or, for an
 * edit-for-result caller, to its "output" URI; registers saved files with the media store, toasts
 * the outcome and reports it to the listener. Kept across configuration changes by the activity.
 */
public class OutputManager implements DialogInterface.OnClickListener {
	/** Dialog ids for Activity.showDialog: the size choice and the custom size. */
	public static final int SIZE_DIALOG = 1, CUSTOM_DIALOG = 2;
	/** Longest side in pixels of the small, medium and large sizes (save.size.preference "0".."2"). */
	private static final int[] SIZES = { 640, 1280, 2048 };
	private static final String[] SIZE_NAMES = { "small", "medium", "large" };
	private static final int MIN_SIDE = 16, MAX_SIDE = 4096;

	/** Saves counted by recordSave. */
	static int saveCount;

	private OutputListener listener;
	private String source;
	private boolean collage;
	private Uri resultUri;
	/** Size whose proportion the custom dialog keeps. */
	private int baseWidth, baseHeight;
	private boolean updating;

	public OutputManager(OutputListener listener) {
		this.listener = listener;
	}

	/** Points a retained manager at the new activity. */
	public void setActivity(OutputListener activity) {
		listener = activity;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setCollage(boolean collage) {
		this.collage = collage;
	}

	/** Where the last save went. */
	public Uri getResultUri() {
		return resultUri;
	}

	/** Counts a save and reports it to the tracker. */
	public static void recordSave(String where, String kind) {
		saveCount++;
		AnalyticsTracker.trackEvent("save", where, kind);
	}

	/**
	 * Saves bitmap (the image's own when null) at its size as JPEG. Mode 2 saves a tool's result
	 * for sharing: recorded under the source, with no toast and no onSaveDone.
	 */
	public void save(Image image, Bitmap bitmap, int mode, CampaignSplash campaign) {
		if (campaign != null) AnalyticsTracker.trackCampaign(campaign.getId());
		if (write(bitmap != null ? bitmap : image.getBitmap(), Bitmap.CompressFormat.JPEG, 95,
				mode == 2 ? null : "current-size") && mode == 2) {
			recordSave(source, collage ? "collage" : "regular");
		}
	}

	/** Saves the session image scaled to w x h. */
	private void saveResized(String name, int w, int h, Bitmap.CompressFormat format, int quality) {
		listener.onSizeChanged(name, w, h);
		Bitmap bitmap = SessionManager.getInstance().getImage().getBitmap();
		write(Bitmap.createScaledBitmap(bitmap, w, h, true), format, quality, "resize");
	}

	/**
	 * Writes the bitmap; a null type marks a share save. Failures toast their message and give
	 * false.
	 */
	private boolean write(Bitmap bitmap, Bitmap.CompressFormat format, int quality, String type) {
		Context context = listener.getContext();
		Uri output = type == null ? null : (Uri) listener.getIntent().getParcelableExtra("output");
		File file = null;
		int error = R.string.save_failed;
		try {
			OutputStream out;
			if (output != null) {
				out = context.getContentResolver().openOutputStream(output);
			} else {
				File dir = new File(listener.getSavePath());
				if (dir.getPath().startsWith(Environment.getExternalStorageDirectory().getPath())
						&& !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					error = R.string.sd_card_not_found;
					throw new IOException(dir.getPath());
				}
				if (!dir.isDirectory() && !dir.mkdirs()) {
					error = R.string.error_mkdir;
					throw new IOException(dir.getPath());
				}
				file = new File(dir, "IMG_" + System.currentTimeMillis()
						+ (format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg"));
				error = R.string.error_create_file;
				out = new FileOutputStream(file);
				error = R.string.save_failed;
			}
			try {
				if (!bitmap.compress(format, quality, out)) throw new IOException("compress");
			} finally {
				out.close();
			}
		} catch (IOException e) {
			if (file != null) file.delete();
			resultUri = null;
			ToastUtils.showToast(context, context.getString(error));
			return false;
		}
		if (file != null) {
			resultUri = Uri.fromFile(file);
			MediaScannerConnection.scanFile(context, new String[] { file.getPath() }, null, null);
		} else {
			resultUri = output;
		}
		if (type != null) {
			ToastUtils.showToast(context, context.getString(R.string.save_success, resultUri.getPath()));
			listener.onSaveDone(type, resultUri.getLastPathSegment(),
					new int[] { bitmap.getWidth(), bitmap.getHeight() });
		}
		return true;
	}

	public Dialog createDialog(final Activity activity, int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.choose_size);
		if (id == SIZE_DIALOG) {
			String[] items = { activity.getString(R.string.small), activity.getString(R.string.medium),
					activity.getString(R.string.large), activity.getString(R.string.custom) };
			return builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (which == SIZE_NAMES.length) {
						activity.showDialog(CUSTOM_DIALOG);
						return;
					}
					Bitmap bitmap = SessionManager.getInstance().getImage().getBitmap();
					int w = bitmap.getWidth(), h = bitmap.getHeight();
					float scale = Math.min(1f, SIZES[which] / (float) Math.max(w, h));
					saveResized(SIZE_NAMES[which], Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)),
							Bitmap.CompressFormat.JPEG, 95);
				}
			}).create();
		} else if (id == CUSTOM_DIALOG) {
			View view = activity.getLayoutInflater().inflate(R.layout.custom_save, null);
			EditText width = (EditText) view.findViewById(R.id.edit_width);
			EditText height = (EditText) view.findViewById(R.id.edit_height);
			width.addTextChangedListener(new Proportion(height, true));
			height.addTextChangedListener(new Proportion(width, false));
			return builder.setView(view).setNegativeButton(android.R.string.cancel, null)
					.setPositiveButton(android.R.string.ok, this).create();
		}
		return null;
	}

	/** Checks the size the save.size.preference names, or fills the custom dialog with the image's size. */
	public void prepareDialog(int id, Dialog dialog) {
		dialog.create(); // content in place even where prepare comes before the dialog's onCreate
		if (id == SIZE_DIALOG) {
			String size = PreferenceUtils.getPreferences(dialog.getContext()).getString("save.size.preference", "2");
			((AlertDialog) dialog).getListView().setItemChecked(Integer.parseInt(size), true);
		} else if (id == CUSTOM_DIALOG) {
			Image image = SessionManager.getInstance().getImage();
			// After the process was killed the image is still loading: the size restoreState gave stands.
			if (image != null) {
				baseWidth = image.getBitmap().getWidth();
				baseHeight = image.getBitmap().getHeight();
			}
			updating = true;
			((EditText) dialog.findViewById(R.id.edit_width)).setText(String.valueOf(baseWidth));
			((EditText) dialog.findViewById(R.id.edit_height)).setText(String.valueOf(baseHeight));
			updating = false;
		}
	}

	/** OK of the custom dialog: checks the size, then saves with the chosen quality and format. */
	@Override
	public void onClick(DialogInterface d, int which) {
		Dialog dialog = (Dialog) d;
		int w = parse(((EditText) dialog.findViewById(R.id.edit_width)).getText());
		int h = parse(((EditText) dialog.findViewById(R.id.edit_height)).getText());
		Context context = listener.getContext();
		if (Math.min(w, h) < MIN_SIDE || Math.max(w, h) > MAX_SIDE) {
			ToastUtils.showToast(context, context.getString(R.string.valid_between, MIN_SIDE, MAX_SIDE));
			return;
		}
		int quality = ((RadioGroup) dialog.findViewById(R.id.quality_options)).getCheckedRadioButtonId();
		boolean png = ((RadioButton) dialog.findViewById(R.id.png)).isChecked();
		saveResized("custom", w, h, png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
				quality == R.id.low ? 60 : quality == R.id.medium ? 80 : 95);
	}

	private static int parse(CharSequence text) {
		try {
			return Integer.parseInt(text.toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Keeps the other side of the custom size in the image's proportion. */
	private class Proportion implements TextWatcher {
		private final EditText other;
		private final boolean isWidth;

		Proportion(EditText other, boolean isWidth) {
			this.other = other;
			this.isWidth = isWidth;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (updating || baseWidth == 0 || baseHeight == 0) return;
			int value = parse(s);
			updating = true;
			other.setText(String.valueOf(isWidth ? Math.round(value * (float) baseHeight / baseWidth)
					: Math.round(value * (float) baseWidth / baseHeight)));
			updating = false;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	/** The save pipeline starts no activity for a result; nothing comes back to it here. */
	public void handleResult(int requestCode, int resultCode, Intent data) {
	}

	public void saveState(Bundle state) {
		state.putString("com.calridor.output.source", source);
		state.putBoolean("com.calridor.output.collage", collage);
		state.putParcelable("com.calridor.output.result", resultUri);
		state.putIntArray("com.calridor.output.base", new int[] { baseWidth, baseHeight });
	}

	public void restoreState(Bundle state) {
		source = state.getString("com.calridor.output.source", source);
		collage = state.getBoolean("com.calridor.output.collage");
		resultUri = state.getParcelable("com.calridor.output.result");
		int[] base = state.getIntArray("com.calridor.output.base");
		if (base != null) {
			baseWidth = base[0];
			baseHeight = base[1];
		}
	}
}
