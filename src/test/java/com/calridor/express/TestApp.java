package com.calridor.express;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.calridor.express.tools.BaseTool;
import com.calridor.express.ui.menu.MenuNode;
import com.calridor.express.ui.menu.PopupMenuGroup;
import com.calridor.expresshl.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** What the tests share: photos they make, the editor opened on one, clicks as a user makes them. */
public final class TestApp {
	/** Lets background loads finish and runs what they post, delayed runnables included. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(30);
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
	}

	/** A w x h JPEG: left half red, right half blue, with a white square in the middle. */
	public static File photo(int w, int h) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		canvas.drawColor(Color.BLUE);
		paint.setColor(Color.RED);
		canvas.drawRect(0, 0, w / 2, h, paint);
		paint.setColor(Color.WHITE);
		canvas.drawRect(w * 3 / 8, h * 3 / 8, w * 5 / 8, h * 5 / 8, paint);
		File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return file;
	}

	public static Intent view(File file) {
		return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "image/jpeg");
	}

	/** The editor started on a VIEW intent for a 200 x 120 photo, with the image shown. */
	public static CalridorExpressActivity editor() throws Exception {
		CalridorExpressActivity activity = Robolectric.buildActivity(CalridorExpressActivity.class,
				view(photo(200, 120))).setup().get();
		settle();
		return activity;
	}

	public static void click(View view) throws InterruptedException {
		view.performClick();
		settle();
	}

	/** The view in group (or below it) whose tag is the menu node with this id. */
	public static View item(ViewGroup group, String id) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getTag() instanceof MenuNode && id.equals(((MenuNode) child.getTag()).getId())) return child;
			View found = child instanceof ViewGroup ? item((ViewGroup) child, id) : null;
			if (found != null) return found;
		}
		return null;
	}

	/** Opens the bar entry, taps the item with this key in its popup and returns the tool it started. */
	public static BaseTool startTool(CalridorExpressActivity activity, String bar, String key) throws Exception {
		click(item(activity.mainMenuBar, bar));
		click(item((PopupMenuGroup) activity.findViewById(R.id.pop_menu_group), key));
		return activity.getCurrentTool();
	}
}
