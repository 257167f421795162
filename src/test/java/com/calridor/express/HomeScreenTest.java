/*
 * Exercises the start screen: choosing from the gallery, taking a photo with either camera path,
 * the latest-photo thumbnail, collage, settings, opening the camera at launch, returning to the
 * editor, and the window background. Each test starts with no session image, and most follow a
 * started intent into a real editor through shown(), which returns the width of the image the
 * editor displays.
 */
package com.calridor.express;

import static com.calridor.express.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.calridor.camera.CameraActivity;
import com.calridor.collage.CollageSelectorActivity;
import com.calridor.express.widget.BackgroundHolder;
import com.calridor.expresshl.R;
import com.calridor.framework.SessionManager;
import com.calridor.utilities.PreferenceUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.*;

import java.nio.file.Files;

/** Home screen jobs. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	@Before
	public void reset() {
		// Clears the singleton session so an image left by an earlier test cannot change how the
		// home screen behaves.
		SessionManager.getInstance().setImage(null);
	}

	private static StartupActivity home() throws Exception {
		var a = Robolectric.buildActivity(StartupActivity.class).setup().get();
		settle();
		return a;
	}

	/** A back (0), front (1) or no (-1) camera. */
	private static void camera(int facing) {
		var info = new Camera.CameraInfo();
		info.facing = facing;
		// Clears all camera info, then registers at most one camera, with id 0 and the given
		// facing.
		ShadowCamera.clearCameraInfo();
		if (facing >= 0) ShadowCamera.addCameraInfo(0, info);
	}

	private static void is(Class<?> c, Intent i) {
		assertEquals(c.getName(), i.getComponent().getClassName());
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Checks that the intent targets the editor, builds the editor from it and returns the
	 * displayed width.
	 */
	private static int shown(Intent i) throws Exception {
		is(CalridorExpressActivity.class, i);
		var e = Robolectric.buildActivity(CalridorExpressActivity.class, i).setup().get();
		settle();
		return e.imageView.getImage().getWidth();
	}

	private static Intent tap(Activity a, int id) throws Exception {
		click(a.findViewById(id));
		return next(a);
	}

	@Test
	public void choose() throws Exception {
		var h = home();
		var r = tap(h, R.id.choose);
		assertEquals(Intent.ACTION_GET_CONTENT, r.getAction());
		// A cancelled pick starts nothing; an OK result carrying a view intent opens a
		// 90-pixel-wide photo.
		shadowOf(h).receiveResult(r, Activity.RESULT_CANCELED, null);
		assertNull(next(h));
		shadowOf(h).receiveResult(r, Activity.RESULT_OK, view(photo(90, 60)));
		assertEquals(90, shown(next(h)));
	}

	@Test
	public void take() throws Exception {
		camera(-1);
		// With no camera the take group is hidden.
		assertEquals(View.INVISIBLE, home().findViewById(R.id.take_group).getVisibility());
		camera(0);
		var h = home();
		// With a back camera, take starts CameraActivity; the picture bytes go to onPictureTaken,
		// and its result code and intent are passed back to home.
		var r = tap(h, R.id.take);
		is(CameraActivity.class, r);
		var c = Robolectric.buildActivity(CameraActivity.class, r).setup().get();
		c.onPictureTaken(Files.readAllBytes(photo(160, 100).toPath()), null);
		shadowOf(h).receiveResult(r, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals(160, shown(next(h)));
		shadowOf(h).receiveResult(tap(h, R.id.choose), Activity.RESULT_OK, view(photo(90, 60)));
		assertEquals(90, shown(next(h)));
		camera(1);
		// With a front camera, the take intent carries EXTRA_OUTPUT; the photo is written to that
		// URI and returned as RESULT_OK with no data.
		r = tap(h, R.id.take);
		try (var o = h.getContentResolver().openOutputStream(r.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			Files.copy(photo(120, 80).toPath(), o);
		}
		shadowOf(h).receiveResult(r, Activity.RESULT_OK, null);
		assertEquals(120, shown(next(h)));
	}

	@Test
	public void fresh() throws Exception {
		var h = home();
		// The fresh group stays hidden until the media store holds an image.
		assertEquals(View.INVISIBLE, h.findViewById(R.id.fresh_group).getVisibility());
		Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
		var v = new ContentValues();
		v.put("orientation", 90);
		var u = h.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		try (var o = h.getContentResolver().openOutputStream(u)) {
			Files.copy(photo(200, 120).toPath(), o);
		}
		h = home();
		var t = ((BitmapDrawable) ((ImageView) h.findViewById(R.id.fresh)).getDrawable()).getBitmap();
		// The thumbnail is 96 pixels wide, with red near its top at (80, 3) and blue near its
		// bottom at (80, 92).
		assertEquals(96, t.getWidth());
		assertTrue(Color.red(t.getPixel(80, 3)) > 200 && Color.blue(t.getPixel(80, 92)) > 200);
		var i = tap(h, R.id.fresh);
		assertEquals("com.calridor.OMatic.action.open.from.fresh", i.getAction());
		assertEquals(200, shown(i));
	}

	@Test
	public void collage() throws Exception {
		var i = tap(home(), R.id.collage);
		is(CollageSelectorActivity.class, i);
		// The selector's picker request must allow multiple selection.
		assertTrue(next(Robolectric.buildActivity(CollageSelectorActivity.class, i).setup().get()).getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
	}

	@Test
	public void settings() throws Exception {
		var i = tap(home(), R.id.about);
		is(SettingPreferences.class, i);
		assertNotNull(Robolectric.buildActivity(SettingPreferences.class, i).setup().get().findPreference("about.preference"));
	}

	@Test
	public void cameraAtLaunch() {
		camera(0);
		// With the camera-mode preference on, launch goes straight to CameraActivity, but a
		// recreated activity does not start it again.
		PreferenceUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("app.cameramode", true).commit();
		var h = Robolectric.buildActivity(StartupActivity.class).setup();
		is(CameraActivity.class, next(h.get()));
		h.recreate();
		assertNull(next(h.get()));
	}

	@Test
	public void returnToEditor() throws Exception {
		var e = editor();
		var b = e.imageView.getImage();
		// Home's first started intent carries the resume extra; given back to the editor, it keeps
		// the same image and shows no dialog.
		var i = next(home());
		assertTrue(i.getBooleanExtra("com.calridor.express.application.resume", false));
		e.onNewIntent(i);
		assertSame(b, e.imageView.getImage());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void background() throws Exception {
		var h = home();
		BackgroundHolder bg = (BackgroundHolder) h.getWindow().getDecorView().getBackground();
		// Emptying the holder and asking again refills it with a bitmap 200 pixels high; after an
		// editor finishes, it holds a 100-wide bitmap whose pixel at (47, 5) has some red and some
		// blue.
		bg.setBitmap(null);
		StartupActivity.getBackgroundDrawable(h);
		assertEquals(200, bg.getBitmap().getHeight());
		editor().finish();
		Bitmap b = bg.getBitmap(), out = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
		int p = b.getPixel(47, 5);
		assertTrue(b.getWidth() == 100 && Color.blue(p) > 30 && Color.red(p) > 30);
		bg.setBounds(0, 0, 100, 60);
		bg.draw(new Canvas(out));
		// Drawn into a 100 by 60 canvas, the pixel at (2, 2) has a red value of 102, within 10.
		assertEquals(102, Color.red(out.getPixel(2, 2)), 10);
	}
}
