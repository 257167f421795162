/*
 * Lets the user pick a folder in a preference dialog and stores its path as a string.
 * onCreateDialogView builds a header and a list, then show() loads the folder derived from the
 * stored path into the shared folder and entries fields, which the adapter reads. Row clicks and
 * the up button both call show() again, so the list always reflects the last folder shown. On OK,
 * onDialogClosed stores that folder's path if the change listener accepts it. show() needs
 * folderName and adapter, so it can only run after onCreateDialogView has built them.
 */
package com.calridor.widget;

import android.content.Context;
import android.preference.DialogPreference;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calridor.expresshl.R;
import com.calridor.utilities.AppSettings;

import java.io.File;
import java.util.Arrays;

/**
 * Folder chooser: a header with the folder name and an up button over one row per entry of the
 * folder (icon, name, size), folders first. A folder row opens it; OK stores the path of the
 * folder shown (after the change listener accepts it).
 */
public class FileBrowserPreference extends DialogPreference implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * The folder currently listed, set only by show() and read by the up button and
	 * onDialogClosed.
	 */
	private File folder;
	/**
	 * Starts empty so the adapter reports zero rows before the first show(); each show() replaces
	 * the array rather than editing it.
	 */
	private File[] entries = new File[0];
	private TextView folderName;
	private BaseAdapter adapter;

	public FileBrowserPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Enables choosing; a disabled entry says the save path is unavailable. */
	public void setEditable(boolean editable) {
		setEnabled(editable);
		// getPersistedString(null) gives null when nothing is stored yet, and resolveDirectory
		// turns that into the path shown.
		setSummary(editable ? AppSettings.resolveDirectory(getPersistedString(null)).getPath()
				: getContext().getString(R.string.setting_save_path_unavailable_summary));
	}

	@Override
	protected View onCreateDialogView() {
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		// The header is inflated against root without attaching, so it gets LinearLayout params;
		// addView below attaches it.
		View header = inflater.inflate(R.layout.layout_filebrowser_header, root, false);
		folderName = (TextView) header.findViewById(R.id.filebrowser_header_folder_name);
		header.findViewById(R.id.filebrowser_header_button_up).setOnClickListener(this);
		root.addView(header);
		ListView list = new ListView(getContext());
		// The adapter reads the entries field on every call instead of keeping a copy, so
		// replacing entries and calling notifyDataSetChanged is enough to refresh it.
		adapter = new BaseAdapter() {
			public int getCount() {
				return entries.length;
			}

			public Object getItem(int position) {
				return entries[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View row, ViewGroup parent) {
				// Rows are recycled, so icon, name and size are all set for every position and
				// nothing carries over from a previous entry.
				if (row == null) row = inflater.inflate(R.layout.layout_filebrowser_row, parent, false);
				File f = entries[position];
				((ImageView) row.findViewById(R.id.filebrowser_item_icon)).setImageResource(
						f.isDirectory() ? R.drawable.filebrowser_folder : R.drawable.filebrowser_file);
				((TextView) row.findViewById(R.id.filebrowser_item_name)).setText(f.getName());
				((TextView) row.findViewById(R.id.filebrowser_item_size)).setText(
						f.isDirectory() ? "" : Formatter.formatShortFileSize(getContext(), f.length()));
				return row;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		root.addView(list);
		// Must come last, because show() writes to folderName and adapter, which are assigned
		// above.
		show(AppSettings.resolveDirectory(getPersistedString(null)));
		return root;
	}

	/** Shows dir, or its nearest existing parent. */
	private void show(File dir) {
		// Climbs until it reaches an existing directory or a path with no parent; for example, a
		// stored /a/b/c where only /a exists lists /a.
		while (dir.getParentFile() != null && !dir.isDirectory()) {
			dir = dir.getParentFile();
		}
		folder = dir;
		// listFiles returns null when the path is not a readable directory, so the list falls back
		// to empty instead of failing.
		File[] files = dir.listFiles();
		entries = files != null ? files : new File[0];
		// Folders come before files, and within each group names sort ignoring case: files b.txt
		// and folders A and c sort as A, c, b.txt.
		Arrays.sort(entries, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
				: a.getName().compareToIgnoreCase(b.getName()));
		// The filesystem root has an empty name, so its path is shown instead.
		folderName.setText(dir.getName().length() > 0 ? dir.getName() : dir.getPath());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only folders open; a click on a file row does nothing.
		if (entries[position].isDirectory()) show(entries[position]);
	}

	/** The up button. */
	@Override
	public void onClick(View v) {
		// At the root there is no parent, so the up button does nothing.
		if (folder.getParentFile() != null) show(folder.getParentFile());
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// The path is taken even on Cancel, but it is stored only when OK was pressed and the
		// change listener returns true.
		String path = folder.getPath();
		if (positiveResult && callChangeListener(path)) {
			persistString(path);
		}
	}
}
