/*
 * Runs editor features through its real views under Robolectric: opening intents, the menu tree,
 * undo and redo, compare, tap-to-toggle, close, back, new intents and recreation. Each test calls
 * start() first, which sets the fields a and c that the helpers use. flip() applies a horizontal
 * flip, and red() then tells the original image from the flipped one by the colour near the
 * image's top-left corner.
 */
package com.calridor.express;

import static android.view.MotionEvent.*;
import static android.view.View.*;
import static com.calridor.express.TestApp.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.view.*;
import android.widget.TextView;

import com.calridor.express.ui.menu.MenuNode;
import com.calridor.express.widget.BackgroundHolder;
import com.calridor.expresshl.R;
import com.calridor.framework.*;
import com.calridor.hardware.CameraSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** The editor's own jobs, run as a user would. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	private CalridorExpressActivity a;
	private ActivityController<CalridorExpressActivity> c;

	/**
	 * A null intent means a view intent for a 200 by 120 photo; settle() runs queued work before
	 * the test goes on.
	 */
	private void start(Intent i) throws Exception {
		c = Robolectric.buildActivity(CalridorExpressActivity.class, i == null ? view(photo(200, 120)) : i).setup();
		a = c.get();
		settle();
	}

	private View v(int id) {
		return a.findViewById(id);
	}

	private static Image img() {
		return SessionManager.getInstance().getImage();
	}

	private void flip() throws Exception {
		startTool(a, "adjustments", "adjustment-rotate");
		click(v(R.id.flip_horizontal));
		click(v(R.id.tool_apply));
	}

	/**
	 * Renders the view into a bitmap of its own size and samples 3 pixels inside the image bounds;
	 * it is true for the original image and false once flipped, as compare and undoRedo expect.
	 */
	private boolean red() {
		ImageEditView w = a.imageView;
		Bitmap b = Bitmap.createBitmap(w.getWidth(), w.getHeight(), Bitmap.Config.ARGB_8888);
		w.draw(new Canvas(b));
		RectF r = w.getImageBounds();
		return Color.red(b.getPixel((int) r.left + 3, (int) r.top + 3)) > 200;
	}

	private static void touch(View t, int... actions) {
		// Every event is sent at (40, 40) with time 0; only the action changes.
		for (int e : actions) t.dispatchTouchEvent(obtain(0, 0, e, 40, 40, 0));
	}

	private static void answer(boolean ok) throws Exception {
		// Settles after the click so that whatever the answer triggers has finished.
		ShadowAlertDialog.getLatestAlertDialog().getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
	}

	private void asks(int message) {
		assertEquals(a.getString(message), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void opens() throws Exception {
		Uri u = Uri.fromFile(photo(60, 40));
		// Three different intents carry the same 60-pixel-wide photo, and each must open it.
		String o = "com.calridor.OMatic.action.open.from.";
		for (Intent i : new Intent[] {new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, u),
				new Intent(o + "fresh", u), new Intent(o + "collage.finished", u)}) {
			start(i);
			assertEquals(60, img().getBitmap().getWidth());
			assertSame(img().getBitmap(), a.imageView.getImage());
			assertEquals(VISIBLE, a.mainMenuBar.getVisibility());
		}
		// A view intent with no data cannot open anything, so the editor finishes and shows
		// open_error.
		start(new Intent(Intent.ACTION_VIEW));
		assertTrue(a.isFinishing());
		assertEquals(a.getString(R.string.open_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menus() throws Exception {
		start(null);
		MenuNode adj = a.menuTree.getChild(0);
		// Every adjustment node must map to a tool.
		for (MenuNode n : adj.getChildren()) assertNotNull(CalridorExpressActivity.createTool(n.getId()));
		for (String k : new String[] {"effect", "overlay", "border", "text", "sticker"})
			assertNotNull(a.menuTree.findChild(k + "s").findChild(k));
		assertEquals(CameraSupport.getInstance().isStylizeSupported(),
				adj.findChild("adjustment-stylize").isEnabled());
		View b = item(a.mainMenuBar, "adjustments");
		click(b);
		// The adjustments popup lists 19 items; picking historybrush starts no tool, and clicking
		// the same bar button again empties the popup.
		assertEquals(19, a.popupMenuGroup.getChildCount());
		click(item(a.popupMenuGroup, "adjustment-historybrush"));
		assertNull(a.getCurrentTool());
		click(b);
		assertEquals(0, a.popupMenuGroup.getChildCount());
		click(item(a.mainMenuBar, "effects"));
		click(item(a.popupMenuGroup, "effect-premium"));
		assertNull(a.getCurrentTool());
		assertEquals("Not available yet", ShadowToast.getTextOfLatestToast());
		click(item(a.mainMenuBar, "effects"));
		assertNotNull(startTool(a, "adjustments", "adjustment-rotate"));
		// While a tool is active the main bar is hidden and save is gone; cancel brings both back.
		assertEquals(INVISIBLE, a.mainMenuBar.getVisibility());
		assertEquals(GONE, v(R.id.save).getVisibility());
		click(v(R.id.tool_cancel));
		assertEquals(VISIBLE, a.mainMenuBar.getVisibility());
		assertEquals(VISIBLE, v(R.id.save).getVisibility());
	}

	@Test
	public void undoRedo() throws Exception {
		start(null);
		// Undo and redo stay hidden until there is an edit.
		assertEquals(INVISIBLE, v(R.id.undo).getVisibility());
		assertEquals(INVISIBLE, v(R.id.redo).getVisibility());
		flip();
		TextView s = (TextView) v(R.id.working_status);
		for (boolean u : new boolean[] {true, false}) {
			// performClick is used instead of click so the status text can be seen before
			// settle(); once settled it hides again.
			v(u ? R.id.undo : R.id.redo).performClick();
			assertEquals(VISIBLE, s.getVisibility());
			assertEquals(a.getString(u ? R.string.tips_undo : R.string.tips_redo), s.getText().toString());
			settle();
			assertEquals(INVISIBLE, s.getVisibility());
			assertEquals(u, red());
		}
	}

	@Test
	public void compare() throws Exception {
		start(null);
		flip();
		touch(v(R.id.compare), ACTION_DOWN);
		assertTrue(red());
		touch(v(R.id.compare), ACTION_UP);
		assertFalse(red());
	}

	@Test
	public void tapToggles() throws Exception {
		start(null);
		click(item(a.mainMenuBar, "adjustments"));
		// The first tap only closes the open popup; after that each tap toggles both bars,
		// starting from visible.
		tap();
		assertEquals(0, a.popupMenuGroup.getChildCount());
		for (int vis : new int[] {VISIBLE, INVISIBLE, VISIBLE}) {
			assertEquals(vis, a.mainMenuBar.getVisibility());
			assertEquals(vis, a.topMenuBar.getVisibility());
			tap();
		}
	}

	private void tap() throws Exception {
		touch(a.imageView, ACTION_DOWN, ACTION_UP);
		settle();
	}

	@Test
	public void close() throws Exception {
		start(null);
		click(v(R.id.close));
		assertTrue(a.isFinishing());
		// An unmodified image closes without asking, and the startup background is left holding a
		// bitmap 100 pixels wide.
		assertEquals(100, ((BackgroundHolder) StartupActivity.getBackgroundDrawable(a)).getBitmap().getWidth());
		start(null);
		flip();
		click(v(R.id.close));
		// After an edit, close asks first; the negative answer keeps the editor open and the
		// positive one finishes it.
		asks(R.string.close_alert_message);
		answer(false);
		assertFalse(a.isFinishing());
		click(v(R.id.close));
		answer(true);
		assertTrue(a.isFinishing());
	}

	@Test
	public void back() throws Exception {
		start(null);
		// Back handles one layer at a time: campaign popup, then active tool, then login fragment,
		// and only then finishes the activity.
		assertTrue(a.campaignPopup.isShowing());
		a.onBackPressed();
		assertFalse(a.campaignPopup.isShowing());
		startTool(a, "adjustments", "adjustment-rotate");
		a.onBackPressed();
		assertNull(a.getCurrentTool());
		click(v(R.id.login));
		click(item(a.loginMenuGroup, "login-login"));
		assertNotNull(a.getFragmentManager().findFragmentByTag("login"));
		a.onBackPressed();
		assertNull(a.getFragmentManager().findFragmentByTag("login"));
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void newIntent() throws Exception {
		start(null);
		Image old = img();
		Intent n = view(photo(80, 50));
		// An intent carrying the resume extra is taken without an overwrite prompt; a plain one
		// asks, No keeps the old image and Yes loads the 80-wide photo.
		c.newIntent(new Intent(n).putExtra("com.calridor.express.application.resume", true));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		c.newIntent(n);
		asks(R.string.overwrite_alert_message);
		answer(false);
		assertSame(old, img());
		c.newIntent(n);
		answer(true);
		assertEquals(80, a.imageView.getImage().getWidth());
	}

	@Test
	public void recreation() throws Exception {
		start(null);
		flip();
		Image im = img();
		Object out = a.outputManager;
		// The image, the active tool key and the outputManager object must all survive recreate().
		click(item(a.popupMenuGroup, "adjustment-contrast"));
		c.recreate();
		a = c.get();
		settle();
		assertSame(im, img());
		assertSame(im.getBitmap(), a.imageView.getImage());
		assertEquals("adjustment-contrast", a.activeToolKey);
		assertSame(out, a.outputManager);
	}
}
