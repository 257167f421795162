/*
 * Drives single tools under Robolectric through menu clicks, tile values and touch events, then
 * checks pixels of the result. The first start builds the activity, and each start records the
 * current bitmap in old. apply, cancel and undo compare against old, and op keeps the applied
 * operation for later checks. touch maps image coordinates through the tool's image matrix, so
 * tests address pixels of the 200 x 120 photo, red on the left half and blue on the right, with a
 * white centre square.
 */
package com.calridor.express.tools;

import static android.view.MotionEvent.*;
import static com.calridor.express.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.calridor.express.CalridorExpressActivity;
import com.calridor.express.operations.TouchUpOperation;
import com.calridor.express.widget.ValueTile;
import com.calridor.expresshl.R;
import com.calridor.framework.GeneralImage;
import com.calridor.framework.Image;
import com.calridor.framework.Operation;
import com.calridor.framework.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Contrast, focal blur, heal, double exposure, effect, text and doodle started from their menu entries: apply and undo, cancel, reset. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
	/**
	 * Per-test state for the helpers. The controller and the intent let doubleExposureRecreated
	 * destroy and rebuild the activity; t is the started tool and op the last applied operation.
	 */
	ActivityController<CalridorExpressActivity> ac;
	CalridorExpressActivity a;
	Intent in;
	Bitmap old;
	BaseTool t;
	Operation op;

	private void start(String bar, String key) throws Exception {
		if (a == null) {
			a = (ac = buildActivity(CalridorExpressActivity.class, in = view(photo(200, 120))).setup()).get();
			settle();
		}
		old = img().getBitmap();
		// If the key's item is already in the popup group, the popup is open, so the bar entry is
		// clicked once first and startTool's click reopens it.
		if (item((ViewGroup) v(R.id.pop_menu_group), key) != null) click(item((ViewGroup) v(R.id.main_menu_bar), bar));
		t = startTool(a, bar, key);
	}

	private static Image img() {
		return SessionManager.getInstance().getImage();
	}

	private View v(int id) {
		return a.findViewById(id);
	}

	/**
	 * Selects the tile, sets the value and calls notifyValueChanged, then settles so the tool's
	 * posted work runs before the next step.
	 */
	private void tile(int id, float value) throws Exception {
		ValueTile tile = (ValueTile) v(id);
		click(tile);
		tile.setValue(value, true);
		tile.notifyValueChanged();
		settle();
	}

	private void reset(int id, float value) throws Exception {
		click(v(R.id.tool_reset));
		assertEquals(value, ((ValueTile) v(id)).getValue(), 0);
	}

	/**
	 * Reads operation index 0 and expects exactly one operation, so it assumes the session image
	 * had none before. After it checks the name and stores op, undo must put back the very same
	 * old bitmap.
	 */
	private Bitmap apply(String name) throws Exception {
		click(v(R.id.tool_apply));
		Bitmap b = img().getBitmap();
		assertNotSame(old, b);
		assertEquals(1, img().getOperations().size());
		assertEquals(name, (op = img().getOperations().get(0)).getName());
		click(v(R.id.undo));
		assertSame(old, img().getBitmap());
		return b;
	}

	/**
	 * Cancel must deactivate the tool and leave the session image on the same bitmap object.
	 */
	private void cancel() throws Exception {
		click(v(R.id.tool_cancel));
		assertFalse(t.active);
		assertSame(old, img().getBitmap());
	}

	/**
	 * Drawing the view into a throwaway bitmap after each event runs its drawing code as it would
	 * on screen.
	 */
	private void touch(int action, float x, float y) throws Exception {
		float[] p = { x, y };
		t.getImageMatrix().mapPoints(p);
		View iv = v(R.id.imageView1);
		iv.dispatchTouchEvent(obtain(0, 0, action, p[0], p[1], 0));
		settle();
		iv.draw(new Canvas(Bitmap.createBitmap(iv.getWidth(), iv.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	private void tap(float x, float y) throws Exception {
		touch(ACTION_DOWN, x, y);
		touch(ACTION_UP, x, y);
	}

	/**
	 * Item i of the row held by the filmstrip's first child.
	 */
	private void pick(int i) throws Exception {
		click(((ViewGroup) ((ViewGroup) v(R.id.effect_filmstrip)).getChildAt(0)).getChildAt(i));
	}

	/**
	 * Hands the activity a result carrying a new 60 x 120 photo, as if one had been picked.
	 */
	private void browsed() throws Exception {
		a.onActivityResult(15, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(60, 120))));
	}

	/**
	 * One 8-bit channel: a shift of 16 gives red, 8 green and 0 blue; 0xff0000ff with shift 0
	 * gives 255.
	 */
	private static int channel(Bitmap b, int x, int y, int shift) {
		return b.getPixel(x, y) >> shift & 255;
	}

	@Test
	public void contrast() throws Exception {
		start("adjustments", "adjustment-contrast");
		tile(R.id.brightness, -50);
		cancel();
		start("adjustments", "adjustment-contrast");
		tile(R.id.brightness, 90);
		reset(R.id.brightness, 0);
		tile(R.id.brightness, -50);
		// The first session is cancelled. In the second, brightness goes to 90, resets to 0 and is
		// set to -50, which must bring green at the white centre to about 127, within 3.
		assertEquals(127, channel(apply("colormatrix"), 100, 60, 8), 3);
	}

	@Test
	public void focalBlur() throws Exception {
		start("adjustments", "adjustment-focalblur");
		tile(R.id.blurring, 0);
		tile(R.id.color_glow, 40);
		reset(R.id.color_glow, 0);
		// Dragging from the centre up to (99, 5) sets the focus. (97, 5) near the end stays
		// unchanged, while (97, 110), far below in the red half, must gain blue above 60.
		touch(ACTION_DOWN, 100, 60);
		touch(ACTION_MOVE, 99, 5);
		touch(ACTION_UP, 99, 5);
		Bitmap b = apply("focalblur");
		assertEquals(old.getPixel(97, 5), b.getPixel(97, 5));
		assertTrue(channel(b, 97, 110, 0) > 60);
	}

	@Test
	public void heal() throws Exception {
		start("adjustments", "adjustment-touchup");
		// With shade chosen and the dial at 5, a tap must show the tap hint, and reset must bring
		// the dial back to 20. The second tap records one step that darkens the white centre to
		// green near 191, within 8, and leaves (100, 68) unchanged.
		click(v(R.id.shade));
		tile(R.id.dial_control, 5);
		tap(100, 60);
		assertEquals(View.VISIBLE, t.tapHintView.getVisibility());
		reset(R.id.dial_control, 20);
		tile(R.id.dial_control, 5);
		tap(100, 60);
		Bitmap b = apply("touchup");
		assertEquals(1, ((TouchUpOperation) op).getSteps().size());
		assertEquals(191, channel(b, 100, 60, 8), 8);
		assertEquals(old.getPixel(100, 68), b.getPixel(100, 68));
	}

	@Test
	public void doubleExposure() throws Exception {
		ConfigurationInfo gl = new ConfigurationInfo();
		gl.reqGlEsVersion = 0x20000; // blend previews supported
		shadowOf((ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
		start("adjustments", "adjustment-doubleexposure");
		// A load result naming a file that does not exist must raise the open_error toast; browsed
		// then supplies a real photo.
		click(v(R.id.browse));
		((DoubleExposureTool) t).onImagesLoaded(List.of(new GeneralImage(Uri.parse("file:/missing"), new int[] {1, 1})));
		assertEquals(a.getString(R.string.open_error), ShadowToast.getTextOfLatestToast());
		browsed();
		settle();
		tile(R.id.alpha, 20);
		reset(R.id.alpha, 100);
		tile(R.id.alpha, 50);
		Bitmap b = apply("addimage");
		assertEquals(128, channel(b, 85, 60, 8), 20);
	}

	@Test
	public void doubleExposureRecreated() throws Exception {
		start("adjustments", "adjustment-doubleexposure");
		// Saves state while the tool is open, destroys the activity and rebuilds it from the
		// bundle with the same intent. The browse result arrives after start but before resume,
		// and apply must still record addimage.
		Bundle s = new Bundle();
		ac.saveInstanceState(s).pause().stop().destroy();
		a = (ac = buildActivity(CalridorExpressActivity.class, in).create(s).start()).get();
		browsed();
		ac.resume().visible();
		settle();
		apply("addimage");
	}

	@Test
	public void effect() throws Exception {
		start("effects", "effect");
		// Reset comes before any change. Item 1 is picked and alpha goes to 20 and back to 100.
		// Item 1 is picked again and marked favourite, which its pack entry must report.
		click(v(R.id.tool_reset));
		pick(1);
		tile(R.id.alpha, 20);
		reset(R.id.alpha, 100);
		pick(1);
		click(v(R.id.favorite));
		assertTrue(((EffectTool) t).effectPack.getItem(1).isFavorite());
		tile(R.id.alpha, 50);
		Bitmap b = apply("effect");
		assertEquals(165, channel(b, 10, 60, 16), 10);
	}

	@Test
	public void text() throws Exception {
		start("texts", "text");
		// The editor's first child is the text field; IME done commits the text.
		EditText e = (EditText) ((ViewGroup) v(R.id.text_editor)).getChildAt(0);
		e.setText("HH");
		e.onEditorAction(EditorInfo.IME_ACTION_DONE);
		pick(1);
		click(v(R.id.tool_reset));
		// The picker tap at (150, 10) lies in the blue half. Centred text along row 60 between x
		// 60 and 139 must then give more than 5 pixels with red below 100.
		click(v(R.id.color));
		click(v(R.id.color_picker));
		tap(150, 10);
		click(v(R.id.paragraph_center));
		Bitmap b = apply("text");
		int blue = 0;
		for (int x = 60; x < 140; x++) if (channel(b, x, 60, 16) < 100) blue++;
		assertTrue(blue > 5);
	}

	@Test
	public void brush() throws Exception {
		start("adjustments", "adjustment-doodle");
		// The first stroke ends with ACTION_UP and turns (145, 20) in the blue half red, with red
		// above 200 and blue below 60. The second ends with ACTION_CANCEL and must leave (145, 80)
		// unchanged.
		touch(ACTION_DOWN, 120, 20);
		touch(ACTION_MOVE, 145, 20);
		touch(ACTION_MOVE, 170, 20);
		touch(ACTION_UP, 170, 20);
		touch(ACTION_DOWN, 120, 80);
		touch(ACTION_MOVE, 170, 80);
		touch(ACTION_CANCEL, 170, 80);
		Bitmap b = apply("doodle");
		assertTrue(channel(b, 145, 20, 16) > 200 && channel(b, 145, 20, 0) < 60);
		assertEquals(old.getPixel(145, 80), b.getPixel(145, 80));
	}

	/** The control shows whole on the screen, so a tap reaches it. */
	private void onScreen(int id) {
		View w = v(id), root = a.getWindow().getDecorView();
		int[] p = new int[2];
		w.getLocationInWindow(p);
		// Position plus size must stay inside the decor view, so no part is cut off at the right
		// or the bottom.
		assertTrue(w.isShown() && w.getWidth() > 0 && w.getHeight() > 0
				&& p[0] + w.getWidth() <= root.getWidth() && p[1] + w.getHeight() <= root.getHeight());
	}

	@Test
	public void menusFitScreen() throws Exception {
		start("adjustments", "adjustment-contrast");
		click(v(R.id.brightness));
		View s = t.getToolMenu().getSlider();
		// The touch sits three quarters along the slider, measured between 24 dp insets at each
		// end. Every control must stay on screen before each of down, move and up, and the final
		// value must be 50.
		float dp = s.getResources().getDisplayMetrics().density, x = 24 * dp + (s.getWidth() - 48 * dp) * 0.75f;
		int[] ids = {R.id.brightness, R.id.contrast, R.id.tool_cancel, R.id.tool_reset, R.id.tool_apply};
		for (int action : new int[] {ACTION_DOWN, ACTION_MOVE, ACTION_UP}) {
			for (int id : ids) onScreen(id);
			s.dispatchTouchEvent(obtain(0, 0, action, x, s.getHeight() / 2f, 0));
		}
		settle();
		assertEquals(50, ((ValueTile) v(R.id.brightness)).getValue(), 0);
		// Brightness 50 must raise red at (150, 60), in the blue half, by more than 60.
		assertTrue(channel(apply("colormatrix"), 150, 60, 16) > channel(old, 150, 60, 16) + 60);
		Bitmap marked = old.copy(Bitmap.Config.ARGB_8888, true);
		// A default Paint draws black over the top 10 rows. After a vertical flip those rows sit
		// at the bottom, so (100, 115) must turn black where the marked bitmap was not.
		new Canvas(marked).drawRect(0, 0, 200, 10, new Paint());
		img().add(new Operation("mark"));
		img().commit(marked);
		start("adjustments", "adjustment-rotate");
		for (int id : new int[] {R.id.rotate_group, R.id.rotate_left, R.id.rotate_right, R.id.flip_group,
				R.id.flip_horizontal, R.id.flip_vertical}) onScreen(id);
		click(v(R.id.flip_vertical));
		click(v(R.id.tool_apply));
		assertEquals(0xff000000, img().getBitmap().getPixel(100, 115));
		assertNotEquals(0xff000000, marked.getPixel(100, 115));
	}
}
