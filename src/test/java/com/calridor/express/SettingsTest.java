/*
 * Covers the settings screen against the shared preferences p: the size summary, the save path
 * chooser with its disabled state and a rejected path, the analytics and camera switches, links
 * and About with its debug gesture, social logout, and copying native libraries when the screen
 * opens.
 */
package com.calridor.express;

import static com.calridor.express.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.preference.*;
import android.view.*;
import android.widget.*;
import com.calridor.expresshl.R;
import com.calridor.utilities.*;
import java.io.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Settings and About. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	Context c = RuntimeEnvironment.getApplication();
	SharedPreferences p = PreferenceUtils.getPreferences(c);
	String sizeKey = "save.size.preference", pathKey = "save.path.preference", analyticsKey = "is.analytics.switch.on";

	private static SettingPreferences open() {
		return Robolectric.buildActivity(SettingPreferences.class).setup().get();
	}

	/**
	 * Returns the latest dialog, which is an earlier one if the click opened none.
	 */
	private static AlertDialog tap(PreferenceActivity a, String k) throws Exception {
		a.findPreference(k).performClick(a.getPreferenceScreen());
		settle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Joins action, data and component into one string, so a missing value reads as "null".
	 */
	private static String go(Activity a) {
		var i = shadowOf(a).getNextStartedActivity();
		return i.getAction() + i.getData() + i.getComponent();
	}

	@Test
	public void loads() {
		p.edit().putString(sizeKey, "5").commit();
		var l = (ListPreference) open().findPreference(sizeKey);
		// A stored "5" is rewritten to "2" on load, and the summary shows entry 2.
		assertEquals("2" + l.getEntries()[2], p.getString(sizeKey, "") + l.getSummary());
	}

	@Test
	public void savePath() throws Exception {
		// Creates folders p/a and p/s and stores the path of p/s; the entry stays disabled until
		// external storage is mounted.
		var s = new File(c.getCacheDir(), "p/a");
		new File(s, "../s").mkdirs();
		s.mkdirs();
		p.edit().putString(pathKey, s.getParent() + "/s").commit();
		assertFalse(open().findPreference(pathKey).isEnabled());
		ShadowEnvironment.setExternalStorageState("mounted");
		var a = open();
		var g = tap(a, pathKey);
		// From p/s, up shows p; folders sort by name ignoring case, so row 0 is a, and OK stores
		// the path of p/a.
		click(g.findViewById(R.id.filebrowser_header_button_up));
		TextView n = g.findViewById(R.id.filebrowser_header_folder_name);
		assertEquals("p", n.getText());
		((ListView) ((ViewGroup) n.getParent().getParent()).getChildAt(1)).performItemClick(null, 0, 0);
		click(g.getButton(DialogInterface.BUTTON_POSITIVE));
		g = tap(a, pathKey);
		// Once a is deleted, OK is refused with file_can_not_write and the stored path is left as
		// it was.
		s.delete();
		click(g.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(c.getString(R.string.file_can_not_write), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(s.getPath(), p.getString(pathKey, ""));
	}

	@Test
	public void switches() throws Exception {
		var a = open();
		// Without a camera, camera mode cannot be selected; once one camera is added, a tap turns
		// it on.
		assertFalse(a.findPreference("app.cameramode").isSelectable());
		// Analytics is toggled twice with one event tracked after each toggle, and only one event
		// is recorded.
		for (int i = 0; i < 2; i++) {
			tap(a, analyticsKey);
			AnalyticsTracker.trackMenu("m");
		}
		assertEquals(1, AnalyticsTracker.events.size());
		ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
		tap(open(), "app.cameramode");
		assertTrue(p.getBoolean("app.cameramode", false));
	}

	@Test
	public void linksAndAbout() throws Exception {
		var a = open();
		var v = Intent.ACTION_VIEW + "https://www.calridor.com/";
		tap(a, "about.more.apps");
		// The more-apps link views the site URL with "apps" appended; the component is null.
		assertEquals(v + "appsnull", go(a));
		tap(a, "about.visit.calridor.com");
		assertEquals(v + "null", go(a));
		tap(a, "about.preference");
		var b = Robolectric.buildActivity(AboutActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("Version 1.0", ((TextView) b.findViewById(R.id.version)).getText());
		// w and h are the last pixel index on each axis, so the nine taps land on screen corners
		// and one point near the bottom edge.
		int w = DeviceUtils.getScreenWidth(b) - 1, h = DeviceUtils.getScreenHeight(b) - 1;
		for (int[] t : new int[][] {{1, 1}, {w, 1}, {9, h}, {w, h}, {1, h}, {1, 1}, {w, 1}, {w, h}, {1, h}})
			b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, t[0], t[1], 0));
		// The touch sequence turns debug mode on, shows the debug label and toasts the new state.
		assertTrue(DebugSettings.isDebugMode(b) && b.findViewById(R.id.debug_label).isShown());
		assertEquals("Debug mode: true", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void snsLogOut() throws Exception {
		// A stored user in the session preferences enables the first logout entry only; tapping it
		// disables it again.
		c.getSharedPreferences("facebook.session", Context.MODE_PRIVATE).edit().putString("user", "u").commit();
		var a = open();
		Preference f = a.findPreference("facebook.logged.out"), t = a.findPreference("twitter.logged.out");
		assertEquals("Log out of Facebooktruefalse", f.getTitle() + "" + f.isEnabled() + t.isEnabled());
		tap(a, f.getKey());
		assertFalse(f.isEnabled());
	}

	@Test
	public void nativeLibraries() throws Exception {
		var d = c.getDir("so", Context.MODE_PRIVATE);
		// A one-byte library in the native folder is copied into the app's "lib" folder when
		// settings open; a directory with a library name makes the copy fail, so the screen
		// finishes with a toast.
		new FileOutputStream(new File(d, "libfx.so")).write(7);
		c.getApplicationInfo().nativeLibraryDir = d.getPath();
		open();
		assertTrue(new File(c.getDir("lib", Context.MODE_PRIVATE), "libfx.so").exists());
		new File(d, "libbad.so").mkdir();
		assertTrue(open().isFinishing());
		assertEquals(c.getString(R.string.copy_native_library_failed), ShadowToast.getTextOfLatestToast());
	}
}
