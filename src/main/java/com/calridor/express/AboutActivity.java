/*
 * Shows the about screen, with the logo, the version name from the package manager, the about text
 * and the debug and stage labels, and carries a hidden gesture: releasing a finger in four screen
 * corners, in order, flips the stored debug mode flag. dispatchTouchEvent sees every touch before
 * the views do. It rebuilds the corner rectangles from the screen size and steps mTapState from 0
 * to 3; a release outside the expected corner starts the sequence over. Leaving the screen plays a
 * downward exit animation.
 */
package com.calridor.express;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridor.express.ui.menu.MenuDimens;
import com.calridor.expresshl.R;
import com.calridor.framework.EffectsManager;
import com.calridor.utilities.DebugSettings;
import com.calridor.utilities.DeviceUtils;
import com.calridor.utilities.ToastUtils;

public class AboutActivity extends Activity {

	/**
	 * Square hot spots of MenuDimens.cornerSize pixels in each screen corner, in screen
	 * coordinates, rebuilt on every touch by initCornerAreas.
	 */
	private RectF mTopLeftArea;
	private RectF mTopRightArea;
	private RectF mBottomLeftArea;
	private RectF mBottomRightArea;
	
	private int mTapCount = 0;
	/**
	 * Index of the next corner expected: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left;
	 * it goes back to 0 on any miss and after the fourth tap.
	 */
	private int mTapState = 0;
	private void initCornerAreas() {
		int cornerSize = MenuDimens.cornerSize;
		int screenWidth = DeviceUtils.getScreenWidth(this);
		int screenHeight = DeviceUtils.getScreenHeight(this);
		
		//TOP / LEFT
		mTopLeftArea = new RectF(
				0,
				0,
				cornerSize,
				cornerSize
		);
		// Example: on a 1080 px wide screen with cornerSize 100, this rectangle spans (980, 0) to
		// (1080, 100).
		mTopRightArea = new RectF(
				screenWidth - cornerSize,
				0,
				screenWidth,
				cornerSize
		);
		mBottomLeftArea = new RectF(
				0,
				screenHeight - cornerSize,
				cornerSize,
				screenHeight
		);
		mBottomRightArea = new RectF(
				screenWidth - cornerSize,
				screenHeight - cornerSize,
				screenWidth,
				screenHeight
		);
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 
        setContentView(R.layout.about);
        
		ImageView iconView = (ImageView)findViewById(R.id.main_logo);
		if (iconView != null) {
			iconView.setImageResource(R.drawable.icon);
		}

        TextView tv = (TextView)findViewById(R.id.version);
        // The version resource is a format pattern filled with the package's version name;
        // getAppVersionName gives null if the package lookup fails.
        tv.setText(String.format(getResources().getString(R.string.version_number), getAppVersionName(this)));
        
        tv = (TextView)findViewById(R.id.about);
        tv.setText(R.string.software_about);
        
        tv = (TextView) findViewById(R.id.debug_label);
    	// INVISIBLE keeps the label's space in the layout, so showing it later from the tap
    	// gesture does not move other views.
    	tv.setVisibility(DebugSettings.isDebugMode(this)
    			? View.VISIBLE
    			: View.INVISIBLE);
    	
        tv = (TextView) findViewById(R.id.stage_label);
    	tv.setVisibility(DebugSettings.isStageMode(this)
    			? View.VISIBLE
    			: View.INVISIBLE);
    }
    
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		/**
		 * Tapping the corners top-left, top-right, bottom-right and
		 * bottom-left in turn toggles the debug mode
		 */
		boolean handled = false;
		// Rebuilt on each event, so the corners follow the current screen size, for example after
		// a rotation.
		initCornerAreas();

		final float x = ev.getX(), y = ev.getY();
		// Only ACTION_UP moves the sequence on; down, move and other events go straight to the
		// views.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			break;
		}
		case MotionEvent.ACTION_UP:
		{
			switch(mTapState) {
			case 0:
				// A release in the expected corner consumes the event, so the view under it does
				// not also get it; a miss passes it on.
				if (mTopLeftArea.contains(x, y)) {
					mTapState++;
					handled = true;
				} else {
					mTapState = 0;
				}
				break;
			case 1:
				if (mTopRightArea.contains(x, y)) {
					mTapState++;
					handled = true;
				} else {
					mTapState = 0;
				}
				break;
			case 2:
				if (mBottomRightArea.contains(x, y)) {
					mTapState++;
					handled = true;
				} else {
					mTapState = 0;
				}
				break;
			case 3: {
				if (mBottomLeftArea.contains(x, y)) {
					// Fourth corner hit: invert the stored debug flag, ask EffectsManager to
					// refresh, and show the new state in a toast and on the label.
					final boolean debugEnabled = DebugSettings.isDebugMode(this);
					DebugSettings.setDebugMode(this, !debugEnabled);
					EffectsManager.getInstance().refresh();
					String message = "Debug mode: " + !debugEnabled;
					ToastUtils.showToast(this, message);
					TextView tv = (TextView) findViewById(R.id.debug_label);
					tv.setVisibility(!debugEnabled ? View.VISIBLE
							: View.INVISIBLE);
					handled = true;
				}
				// Back to the first corner whether or not the last tap hit.
				mTapState = 0;
			}
				break;
			}
		}
		break;
		}
		if (!handled) return super.dispatchTouchEvent(ev);
		return true;
	}

    @Override
    protected void onPause() {
    	super.onPause();
    	// Replaces the exit transition: the screen behind holds while this one animates out
    	// downward.
    	overridePendingTransition(R.anim.hold, R.anim.out_down);
    }
    
	/**
	 * Reads versionName for this app's own package; on NameNotFoundException the stack trace is
	 * printed and null is returned.
	 */
	private static String getAppVersionName(Context context) {
	    String versionName = null;
	    PackageManager packageManager = context.getPackageManager();
	    try {
	        PackageInfo packageInfo = packageManager.getPackageInfo(
	        		context.getPackageName(), 0);
	        versionName = packageInfo.versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    return versionName;
	} 
}
