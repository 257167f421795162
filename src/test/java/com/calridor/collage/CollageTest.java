/*
 * Drives a collage from the selector into the editor under Robolectric. open() starts the
 * selector, answers its picker with a ClipData holding two photos, then builds the editor from the
 * next intent the selector starts. The tests read pixel colours along row 5 of the session image,
 * and check the close and save flow after the editor is recreated.
 */
package com.calridor.collage;

import static com.calridor.express.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.Uri;
import android.widget.TextView;

import com.calridor.express.*;
import com.calridor.expresshl.R;
import com.calridor.framework.SessionManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Collage from the selector through the editor. */
@RunWith(RobolectricTestRunner.class)
public class CollageTest {
	CalridorExpressActivity a;

	/**
	 * The first started activity is the picker the selector launched at setup; once it gets the
	 * result, the selector starts the editor, which is read as the second started activity.
	 */
	ActivityController<CalridorExpressActivity> open() throws Exception {
		var s = Robolectric.buildActivity(CollageSelectorActivity.class).setup().get();
		var d = ClipData.newRawUri("", Uri.fromFile(photo(200, 120)));
		d.addItem(new ClipData.Item(Uri.fromFile(photo(100, 60))));
		var r = new Intent();
		r.setClipData(d);
		shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivity(), Activity.RESULT_OK, r);
		var c = Robolectric.buildActivity(CalridorExpressActivity.class, shadowOf(s).getNextStartedActivity()).setup();
		a = c.get();
		settle();
		return c;
	}

	static int px(int x) {
		// Masks off alpha so only the RGB of the pixel at (x, 5) is compared.
		return SessionManager.getInstance().getImage().getBitmap().getPixel(x, 5) & 0xffffff;
	}

	@Test
	public void startsCollage() throws Exception {
		open();
		// x takes 10, 60, 110 and 160; x % 100 < 50 holds for 10 and 110, so colours are expected
		// to alternate 0xfe0000, 0xfe, 0xfe0000, 0xfe across the width.
		for (int x = 10; x < 200; x += 50) assertEquals(x % 100 < 50 ? 0xfe0000 : 0xfe, px(x));
		click(a.findViewById(R.id.close));
		assertFalse(a.getIntent().hasExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void doneAfterRecreate() throws Exception {
		a = open().recreate().get();
		settle();
		startTool(a, "adjustments", "adjustment-rotate");
		click(a.findViewById(R.id.flip_horizontal));
		click(a.findViewById(R.id.tool_apply));
		click(a.findViewById(R.id.close));
		// After an edit, close asks with the collage alert, and the negative button keeps the
		// editor open.
		var d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.collage_close_alert), shadowOf(d).getMessage());
		click(d.getButton(DialogInterface.BUTTON_NEGATIVE));
		click(a.findViewById(R.id.save));
		assertEquals(a.getString(R.string.label_save), "" + a.<TextView>findViewById(R.id.save).getText());
		// After the horizontal flip, x = 5 reads 0xfe, while before it the left edge read
		// 0xfe0000.
		assertEquals(0xfe, px(5));
	}
}
