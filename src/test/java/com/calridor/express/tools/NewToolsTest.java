/*
 * Drives the editor through its menus under Robolectric and checks what each tool leaves behind.
 * Most tests go through check, which runs an action on a started tool twice, once before cancel
 * and once before apply. It compares bitmaps and the operation count of the SessionManager image,
 * which the image view shows. drag maps fractions of the shown image bounds to touch coordinates.
 * start closes a popup left open by an earlier tool, so several tools can run in turn in the same
 * activity.
 */
package com.calridor.express.tools;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calridor.express.CalridorExpressActivity;
import com.calridor.express.ImageEditView;
import com.calridor.express.TestApp;
import com.calridor.expresshl.R;
import com.calridor.framework.Image;
import com.calridor.framework.Operation;
import com.calridor.framework.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Adjustments, brushes, rotate, crop, red eye and the overlay, border and sticker packs from their menu entries: apply records one operation undo takes back, cancel keeps the photo. */
@RunWith(RobolectricTestRunner.class)
public class NewToolsTest {
	/**
	 * What a test does with a started tool; check calls it twice, before cancel and before apply,
	 * so it must not rely on state left by the first call.
	 */
	interface Act {
		void on(BaseTool t) throws Exception;
	}

	private CalridorExpressActivity a;
	private ImageEditView v;

	/**
	 * Each test gets a fresh editor on a new 200 x 120 photo, and the image view to touch.
	 */
	@Before
	public void up() throws Exception {
		a = TestApp.editor();
		v = (ImageEditView) a.findViewById(R.id.imageView1);
	}

	private static Image img() {
		return SessionManager.getInstance().getImage();
	}

	private void click(View w) throws Exception {
		TestApp.click(w);
	}

	/**
	 * One-pointer event with zero times and meta state; x and y are in the view's own coordinates.
	 */
	private static void touch(View w, int action, float x, float y) {
		w.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * Sends ten events: a down, eight moves and an up. x and y are fractions of the image bounds
	 * on screen. f is min(i, 8) / 8, so step 8 and the up at step 9 both land on the end point;
	 * for x from 0.2 to 0.8 the steps go 0.2, 0.275 and on to 0.8.
	 */
	private void drag(float x0, float y0, float x1, float y1) throws Exception {
		RectF b = v.getImageBounds();
		for (int i = 0; i < 10; i++) {
			float f = Math.min(i, 8) / 8f;
			touch(v, i == 0 ? MotionEvent.ACTION_DOWN : i == 9 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, b.left + b.width() * (x0 + (x1 - x0) * f), b.top + b.height() * (y0 + (y1 - y0) * f));
		}
		TestApp.settle();
	}

	/**
	 * While the popup group still holds children, the bar entry is clicked once before startTool
	 * clicks it again, so the item lookup runs on a newly opened popup.
	 */
	private BaseTool start(String bar, String key) throws Exception {
		if (((ViewGroup) a.findViewById(R.id.pop_menu_group)).getChildCount() > 0)
			click(TestApp.item((ViewGroup) a.findViewById(R.id.main_menu_bar), bar));
		return TestApp.startTool(a, bar, key);
	}

	/**
	 * Cancel must leave the very same bitmap object in the view and the session image. Apply must
	 * add exactly one operation and yield a bitmap that differs in pixels and is the one shown;
	 * undo must then restore the original object. Returns the applied bitmap for pixel checks.
	 */
	private Bitmap check(String bar, String key, Act act) throws Exception {
		Bitmap before = img().getBitmap();
		int n = img().getOperations().size();
		act.on(start(bar, key));
		click(a.findViewById(R.id.tool_cancel));
		assertSame(key, before, v.getImage());
		assertSame(key, before, img().getBitmap());
		act.on(start(bar, key));
		click(a.findViewById(R.id.tool_apply));
		Bitmap after = img().getBitmap();
		assertEquals(key, n + 1, img().getOperations().size());
		assertFalse(key, before.sameAs(after));
		assertSame(key, after, v.getImage());
		click(a.findViewById(R.id.undo));
		assertSame(key, before, img().getBitmap());
		return after;
	}

	@Test
	public void adjustments() throws Exception {
		// Tints a mutable copy and commits it as its own operation, so the automatic fixes have
		// something to change; check counts from this state.
		Bitmap dull = img().getBitmap().copy(Bitmap.Config.ARGB_8888, true);
		new Canvas(dull).drawColor(0x80a08060);
		img().add(new Operation("dull"));
		img().commit(dull);
		String[] keys = {"autocontrast", "autofix", "blur", "denoise", "sharpen", "color", "vibrance", "stylize"};
		// Zero means the tool is applied as opened. Otherwise that tile is clicked and its slider
		// is pressed at its right end, where x is the slider width.
		int[] tiles = {0, 0, R.id.amount, R.id.amount, R.id.amount, R.id.temperature, R.id.amount, R.id.amount};
		for (int i = 0; i < keys.length; i++) {
			int tile = tiles[i];
			check("adjustments", "adjustment-" + keys[i], t -> {
				if (tile == 0) return;
				click(t.rootView.findViewById(tile));
				View s = t.getToolMenu().getSlider();
				touch(s, MotionEvent.ACTION_DOWN, s.getWidth(), 5);
				touch(s, MotionEvent.ACTION_UP, s.getWidth(), 5);
				TestApp.settle();
			});
		}
	}

	@Test
	public void brushes() throws Exception {
		// With no edit applied yet, starting the history brush leaves no current tool; the doodle
		// applied below lets it start.
		assertNull(start("adjustments", "adjustment-historybrush"));
		Act stroke = t -> drag(0.2f, 0.2f, 0.8f, 0.8f);
		for (String k : new String[] {"colorsplash", "whiten", "doodle"})
			check("adjustments", "adjustment-" + k, stroke);
		stroke.on(start("adjustments", "adjustment-doodle"));
		click(a.findViewById(R.id.tool_apply));
		check("adjustments", "adjustment-historybrush", stroke);
	}

	@Test
	public void rotateCropRedEye() throws Exception {
		Bitmap r = check("adjustments", "adjustment-rotate", t -> click(t.rootView.findViewById(R.id.rotate_right)));
		assertEquals(120, r.getWidth());
		// Rotating right turns 200 x 120 into 120 x 200 with the red half on top, so (10, 190)
		// near the bottom must be blue. The mask keeps the top two bits of each channel, which
		// absorbs JPEG noise.
		assertEquals(0xff0000c0, r.getPixel(10, 190) & 0xffc0c0c0);
		r = check("adjustments", "adjustment-crop", t -> drag(1, 1, 0.5f, 0.5f));
		// Dragging the bottom-right corner to the middle halves each side: about 100 x 60, within
		// 2 pixels.
		assertEquals(100, r.getWidth(), 2);
		assertEquals(60, r.getHeight(), 2);
		// A drag that starts and ends at the same point taps (40, 60) in the red half, that is 0.2
		// x 200 and 0.5 x 120; red there must fall below 40.
		r = check("adjustments", "adjustment-redeye", t -> drag(0.2f, 0.5f, 0.2f, 0.5f));
		assertTrue(Color.red(r.getPixel(40, 60)) < 40);
	}

	@Test
	public void packs() throws Exception {
		Bitmap before = img().getBitmap();
		for (String k : new String[] {"overlay", "border", "sticker"}) {
			Bitmap r = check(k + "s", k, t -> {
				// Picks the first filmstrip item, then drags it a fifth of the width to the right.
				click(((ViewGroup) ((ViewGroup) t.rootView.findViewById(R.id.effect_filmstrip)).getChildAt(0)).getChildAt(0));
				drag(0.5f, 0.5f, 0.7f, 0.5f);
			});
			// Only the border keeps the pixel at (150, 60) and only the sticker keeps the corner
			// (1, 1); the overlay changes both.
			assertEquals(k, k.equals("border"), r.getPixel(150, 60) == before.getPixel(150, 60));
			assertEquals(k, k.equals("sticker"), r.getPixel(1, 1) == before.getPixel(1, 1));
		}
	}
}
