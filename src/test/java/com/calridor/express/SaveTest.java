/*
 * Covers saving at the current size and at resized sizes, size checks, error toasts for bad save
 * paths, saving after restoring from a bundle, sharing, and the ACTION_EDIT round trip through
 * EditActivity. open() points the save path preference at a fresh cache subfolder and sets the
 * size preference to 0, and last() picks the saved file whose name sorts last.
 */
package com.calridor.express;

import static com.calridor.express.TestApp.*;
import static com.calridor.expresshl.R.string.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.widget.*;

import com.calridor.expresshl.R;
import com.calridor.framework.SessionManager;
import com.calridor.output.OutputManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.Arrays;

/** Save, share and edit for result. */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {
	File dir;
	CalridorExpressActivity a;

	void pref(String k, Object v) {
		// Every value is stored as a string, so File and Integer arguments go through "" + v.
		a.getSharedPreferences("calridor.express", Context.MODE_PRIVATE).edit().putString(k, "" + v).commit();
	}

	void open(Intent i) throws Exception {
		a = Robolectric.buildActivity(CalridorExpressActivity.class, i).setup().get();
		pref("save.path.preference", dir = new File(a.getCacheDir(), "out"));
		pref("save.size.preference", 0);
		settle();
	}

	/**
	 * An index of -1 saves at the current size; otherwise the resize list, which must start with
	 * item 0 checked, picks item i. The latest dialog is returned.
	 */
	AlertDialog save(int i) throws Exception {
		click(a.findViewById(R.id.save));
		click(item(a.saveMenuGroup, i < 0 ? "current-size" : "resize"));
		if (i >= 0) {
			var l = dlg().getListView();
			assertEquals(0, l.getCheckedItemPosition());
			shadowOf(l).performItemClick(i);
			settle();
		}
		return dlg();
	}

	static AlertDialog dlg() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Typing a width returns the height the dialog fills in, e.g. 100 for a 1000 by 600 image
	 * gives 60.
	 */
	static CharSequence size(Dialog d, String w) {
		d.<TextView>findViewById(R.id.edit_width).setText(w);
		return d.<TextView>findViewById(R.id.edit_height).getText();
	}

	void toast(int id, Object... f) {
		assertEquals(a.getString(id, f), ShadowToast.getTextOfLatestToast());
	}

	void err(Object path, int m) throws Exception {
		pref("save.path.preference", path);
		save(-1);
		toast(m);
	}

	/**
	 * Picks the entry whose name sorts last, so names must sort in the order files were saved.
	 */
	File last() {
		var n = dir.list();
		Arrays.sort(n);
		return new File(dir, n[n.length - 1]);
	}

	Bitmap saved() {
		return BitmapFactory.decodeFile("" + last());
	}

	@Test
	public void save() throws Exception {
		open(view(photo(1000, 600)));
		startTool(a, "adjustments", "adjustment-rotate");
		click(a.findViewById(R.id.flip_horizontal));
		click(a.findViewById(R.id.tool_apply));
		save(-1);
		// The saved file is the flipped image, blue at (2, 2).
		assertTrue(Color.blue(saved().getPixel(2, 2)) > 200);
		toast(save_success, last());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains("" + last()));
		assertFalse(SessionManager.getInstance().getImage().isModified());
		save(0);
		// Resize item 0 gives a width of 640.
		assertEquals(640, saved().getWidth());
		size(save(3), "5");
		click(dlg().getButton(DialogInterface.BUTTON_POSITIVE));
		// A width of 5 is outside 16 to 4096, so OK shows valid_between with those bounds.
		toast(valid_between, 16, 4096);
		// A folder under a regular file, a system folder, a path on missing external storage, and
		// an output URI to /dev/full each give their own error toast.
		err(photo(9, 9) + "/x", error_mkdir);
		err("/proc", error_create_file);
		err(Environment.getExternalStorageDirectory() + "/x", sd_card_not_found);
		a.getIntent().putExtra("output", Uri.parse("file:///dev/full"));
		err(dir, save_failed);
		// The output extra is cleared, then the state is saved to a bundle and the session image
		// dropped, so the rebuilt activity restores the image from the bundle alone.
		a.setIntent(new Intent());
		var b = new Bundle();
		a.onSaveInstanceState(b);
		SessionManager.getInstance().setImage(null);
		a = Robolectric.buildActivity(CalridorExpressActivity.class).create(b).start().get();
		a.showDialog(OutputManager.CUSTOM_DIALOG);
		var d = dlg();
		assertEquals("60", "" + size(d, "100"));
		settle();
		click(d.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(60, saved().getHeight());
	}

	@Test
	public void share() throws Exception {
		open(view(photo(200, 120)));
		startTool(a, "effects", "effect");
		click(a.findViewById(R.id.tool_share_btn));
		Intent s = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, s.getAction());
		assertEquals(Uri.fromFile(last()), s.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(a.getString(sharing_text), s.getStringExtra(Intent.EXTRA_TEXT));
	}

	Activity edit(Intent i, int b) throws Exception {
		var e = Robolectric.buildActivity(EditActivity.class, i);
		// A non-zero button gives EditActivity a calling activity, so it can return a result; the
		// editor is opened from the intent EditActivity started, the button is clicked, and
		// EditActivity is cycled back to the foreground.
		if (b != 0) shadowOf(e.get()).setCallingActivity(new ComponentName("x", "x"));
		open(shadowOf(e.setup().get()).getNextStartedActivity());
		if (b == 0) return e.get();
		click(a.findViewById(b));
		return e.pause().stop().restart().get();
	}

	@Test
	public void edit() throws Exception {
		var o = Uri.fromFile(photo(9, 9));
		var i = new Intent(Intent.ACTION_EDIT, Uri.fromFile(photo(100, 80))).putExtra("output", o);
		var e = shadowOf(edit(i, R.id.save));
		// The result returns the output URI with read permission, and the file there now holds the
		// 100-wide image.
		assertEquals(o, e.getResultIntent().getData());
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, e.getResultIntent().getFlags());
		assertEquals(100, BitmapFactory.decodeFile(o.getPath()).getWidth());
		var c = edit(i, R.id.close);
		assertTrue(c.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
		// Without a button, EditActivity finishes right after starting the editor.
		assertTrue(edit(i, 0).isFinishing());
	}
}
