/*
 * Checks app launch: the package's launch intent targets StartupActivity, whose four entry views
 * exist with choose visible, and the editor opened by TestApp.editor() shows the session image
 * with its main menu populated.
 */
package com.calridor.express;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.calridor.expresshl.R;
import com.calridor.framework.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void launcherShowsItsEntries() throws Exception {
		// The intent comes from the package manager, so this checks the manifest's launcher entry
		// rather than a hand-built intent.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(StartupActivity.class.getName(), launch.getComponent().getClassName());
		StartupActivity activity = Robolectric.buildActivity(StartupActivity.class, launch).setup().get();
		for (int id : new int[] {R.id.take, R.id.choose, R.id.collage, R.id.fresh}) {
			assertNotNull(activity.findViewById(id));
		}
		assertEquals(View.VISIBLE, activity.findViewById(R.id.choose).getVisibility());
	}

	@Test
	public void editorOpensImageFromViewIntent() throws Exception {
		CalridorExpressActivity activity = TestApp.editor();
		Bitmap shown = activity.imageView.getImage();
		// assertSame requires the view to hold the session's own Bitmap object, not an equal copy.
		assertSame(SessionManager.getInstance().getImage().getBitmap(), shown);
		assertEquals(200, shown.getWidth());
		// The pixel at (10, 10) must be strongly red (red above 200) with little blue (below 60).
		assertTrue(Color.red(shown.getPixel(10, 10)) > 200 && Color.blue(shown.getPixel(10, 10)) < 60);
		assertEquals(View.VISIBLE, activity.mainMenuBar.getVisibility());
		assertTrue(activity.mainMenuBar.getChildCount() > 0);
	}
}
