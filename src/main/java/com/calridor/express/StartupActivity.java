/*
 * Runs the start screen: buttons for camera, gallery, collage and about, and a thumbnail of the
 * newest photo, over a shared blurred background. The background drawable and the current instance
 * are static, so other code can reuse the background and close this screen through finishStartup.
 * If the session still holds an image, onCreate goes straight back to the editor; otherwise the
 * camera may open on first entry. While the screen is shown, EffectsManager is resumed and sends
 * campaign callbacks that choose the splash image. A FreshPhotoTask started in onStart reports the
 * latest photo to onFreshPhotoLoaded.
 */
package com.calridor.express;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.calridor.camera.CameraActivity;
import com.calridor.collage.CollageSelectorActivity;
import com.calridor.express.widget.BackgroundHolder;
import com.calridor.expresshl.R;
import com.calridor.framework.CampaignListener;
import com.calridor.framework.SessionManager;
import com.calridor.framework.EffectsManager;
import com.calridor.hardware.CameraSupport;
import com.calridor.model.campaign.CampaignSplash;
import com.calridor.model.generator.GeneratorOptions;
import com.calridor.processing.Filter;
import com.calridor.utilities.AppSettings;
import com.calridor.utilities.BitmapLoader;
import com.calridor.utilities.DeviceUtils;
import com.calridor.utilities.FreshPhotoListener;
import com.calridor.utilities.FreshPhotoTask;
import com.calridor.utilities.LogUtils;
import com.calridor.utilities.PhotoPicker;
import com.calridor.utilities.PreferenceUtils;
import com.calridor.utilities.TaskRunner;

import startup.activity.hook.IO;

public class StartupActivity extends BaseActivity implements
CampaignListener, FreshPhotoListener
{

	/**
	 * Set in onCreate and cleared in onDestroy, so finishStartup does nothing when no start screen
	 * exists.
	 */
	private static StartupActivity instance;
	private static void setInstance(StartupActivity activity) {
		instance = activity;
	}
	
	public static void finishStartup() {
		if (instance != null) {
			instance.finish();
		}
	}

	/**
	 * Shared by all instances; its bitmap is loaded once and replaced only through
	 * setBackgroundBitmap.
	 */
	private static final BackgroundHolder backgroundDrawable = new BackgroundHolder();
	public static Drawable getBackgroundDrawable(Context context) {
		// Loads lazily, only when no bitmap is held yet; the startup_background colour is drawn
		// over the image with SRC_OVER.
		if (backgroundDrawable.getBitmap() == null) {
			backgroundDrawable.setColorFilter(
					context.getResources().getColor(R.color.startup_background),
					PorterDuff.Mode.SRC_OVER);
			
			GeneratorOptions options = new GeneratorOptions();
			options.scaleMode = 0;
			Bitmap bitmap = BitmapLoader.loadAsset(
					context, "bg.png", -1, -1, options);
			
			// Make sure the background bitmap is mutable
			if (!bitmap.isMutable()) {
				// Filter.blur changes the bitmap itself, so an immutable asset is copied first and
				// the original recycled.
				Bitmap tmp = bitmap.copy(bitmap.getConfig(), true);
				bitmap.recycle();
				bitmap = tmp;
			}
			
			setBackgroundBitmap(context, bitmap);
		}
		return backgroundDrawable;
	}
	
	/**
	 * Set and blur the background bitmap
	 */
	public static void setBackgroundBitmap(Context context, Bitmap bitmap) { 
		if (bitmap != null)
		{
			Bitmap old = backgroundDrawable.getBitmap();
			
			// Passing the bitmap already held does nothing, so it is not blurred twice or recycled
			// while shown. A new bitmap is blurred before it is installed, and the old one is
			// recycled only after the swap.
			if (old != bitmap) {
				blurBitmap(bitmap);
				backgroundDrawable.setBitmap(bitmap);
				if (old != null) {
					old.recycle();
				}
			}
		}
	}
	
	private static void blurBitmap(Bitmap bitmap) {
		// blur
		final int bw = bitmap.getWidth();
		final int bh = bitmap.getHeight();
		int smallerSide = (bw <= bh) ? bw : bh;
		
		// The radius is one thirtieth of the shorter side, at least 1. Example: 1080x1920 gives
		// 36; a 20x40 image gives 0, which is raised to 1.
		int radius = smallerSide / 30;
		radius = radius >= 1 ? radius : 1;
		Filter.blur(bitmap, radius);

	}
	private FreshPhotoTask freshPhotoTask = null;
	/**
	 * Id of the photo in the thumbnail, with -1 meaning none; passed to each FreshPhotoTask.
	 */
	long freshPhotoId = -1;

	/**
	 * Target activity to open when the photo is picked up
	 */
	private Class<?> targetActivityClass = CalridorExpressActivity.class;
	
	/**
	 * Target activity class to open when Setting is selected
	 */
	Class<?> settingsActivityClass = SettingPreferences.class;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.debugValues("===StartupActivity.onCreate: TaskId", getTaskId());

		super.onCreate(savedInstanceState);

		IO.init(this);
		setInstance(this);

		setContentView(R.layout.startup);

		ImageView aboutView = (ImageView) findViewById(R.id.about);
		if (aboutView != null) {
			aboutView.setOnClickListener(new StartupAboutClickListener(this));
		}
		View view = findViewById(R.id.take);
		if (DeviceUtils.hasCamera()) {
			view.setOnClickListener(new TakePhotoClickListener(this, view));
		} else {
			findViewById(R.id.take_group).setVisibility(View.INVISIBLE);
		}
		view = findViewById(R.id.choose);
		view.setOnClickListener(new ChoosePhotoClickListener(this, view));
		
		view = findViewById(R.id.collage);
		view.setOnClickListener(new CollageClickListener(this, view));
		
		view = findViewById(R.id.fresh);
		view.setOnClickListener(new FreshPhotoClickListener(this));

		// An image still in the session reopens the editor with the resume extra instead of
		// staying on this screen.
		if (SessionManager.getInstance().getImage() != null) {
			Intent intent = new Intent(this, targetActivityClass);
			intent.putExtra("com.calridor.express.application.resume", true);
			startActivity(intent);
			overridePendingTransition(R.anim.in_up, R.anim.hold);
		} else {
			/** Start camera activity if this is the first entrance */
			boolean isStartCamera = false;
			// Only on a fresh creation, not after a state restore such as a configuration change,
			// so camera mode does not reopen the camera then.
			if (savedInstanceState == null) {
				isStartCamera = PreferenceUtils.getPreferences(this).getBoolean(
						"app.cameramode", false);
			}
			if (isStartCamera) {
				openCamera();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		Drawable bg = getBackgroundDrawable(this);
		if (bg != null) {
			getWindow().getDecorView().setBackgroundDrawable(bg);
		}

		// Only one task runs at a time; onFreshPhotoLoaded clears the field so a later start can
		// launch another.
		if (freshPhotoTask == null) {
			freshPhotoTask = new FreshPhotoTask(this, freshPhotoId);
			freshPhotoTask.setListener(this);
			TaskRunner.execute(freshPhotoTask, (Void[]) null);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		((ImageView) findViewById(R.id.campaign_splash)).setImageBitmap(null);

		// Mirrors onResume: effects stop and campaign callbacks end while the screen is hidden,
		// and the splash image is dropped.
		EffectsManager.getInstance().stop();
		EffectsManager.getInstance().removeCampaignListener(this);
	}

	@Override
	protected void onDestroy() {
		LogUtils.debugValues("===StartupActivity.onDestroy: TaskId", getTaskId());

		// EffectsManager is released when this screen is destroyed.
		EffectsManager.getInstance().release();
		setInstance(null);

		super.onDestroy();
	}

	protected void openCamera() {
		// call camera activity of calridor camera
		boolean hasCamera = CameraSupport.getInstance().hasCameraHardware()
				&& CameraSupport.getInstance().isCameraSupported()
				&& CameraSupport.getInstance().canOpen(this);
		// The in-app CameraActivity is used only if the hardware exists, is supported and can be
		// opened; otherwise PhotoPicker asks for the system camera.
		if (!hasCamera) {
			PhotoPicker.openSystemCamera(this);
		} else {
			Intent intent = new Intent(this, CameraActivity.class);
			Uri output = AppSettings.getOutputUri();
			// The output URI goes in the output extra with write permission; setFlags replaces any
			// flags already on the intent. The result comes back to onActivityResult as
			// REQUEST_CAMERA.
			intent.putExtra("output", output).setFlags(
					Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			try {
				startActivityForResult(intent, PhotoPicker.REQUEST_CAMERA);
			} catch (ActivityNotFoundException ex) { // camera app not
														// installed
				Toast.makeText(this, R.string.no_camera_app, Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	protected void openPhotos() {
		AnalyticsTracker.trackEvent("photos", null, null);
		PhotoPicker.openGallery(this);
	}

	protected void openCollage() {
		Intent intent = new Intent(this, CollageSelectorActivity.class);
		startActivity(intent);

        overridePendingTransition(R.anim.in_up, R.anim.hold);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results go to PhotoPicker with targetActivityClass as the screen to open.
		PhotoPicker.onActivityResult(requestCode, resultCode, data, this, targetActivityClass);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		EffectsManager.getInstance().resume();
		EffectsManager.getInstance().addCampaignListener(this);

		// A null argument always reloads the splash from the current campaign.
		updateCampaignSplash(null);
	}
	
	private void updateCampaignSplash(CampaignSplash expected) {
		CampaignSplash current = EffectsManager.getInstance().getCampaignSplash();
		// changed is true only when a specific campaign was given and it is no longer current.
		// Example: a callback for campaign A while B is current leaves the splash untouched, while
		// A with A current, or a null argument, reloads it.
		boolean changed = (expected != null && (current == null || !expected
				.getId().equals(current.getId())));
		// Refresh only when no campaign is given or it is still the current one
		if (!changed) {
			Drawable splashDrawable = (current == null ? null : current
					.loadDrawable(this));
			ImageView splashView = ((ImageView) findViewById(R.id.campaign_splash));
			if (splashDrawable != null) {
				// Tracked each time a splash is actually shown.
				AnalyticsTracker.trackCampaign(current.getTrackingName());
				splashView.setVisibility(View.VISIBLE);
			} else {
				splashView.setVisibility(View.GONE);
			}
			splashView.setImageDrawable(splashDrawable);
		}
	}
	
	@Override
	public void onCampaignSelected(CampaignSplash campaignSplash) {
		updateCampaignSplash(campaignSplash);
	}
	
	@Override
	public void onCampaignChanged(CampaignSplash campaignSplash) {
		updateCampaignSplash(campaignSplash);
	}

    @Override
    public void onFreshPhotoLoaded(Bitmap bitmap, long resourceId, int rotation) {
    	/** clean up */
    	freshPhotoTask = null;

		// The task field was cleared first, so even an unchanged result lets onStart run a new
		// task; the same photo as shown needs no update.
		if (resourceId == freshPhotoId) return;
		
    	View layoutView = findViewById(R.id.fresh_group);
    	ImageView view = (ImageView) findViewById(R.id.fresh);
    	// -1 or a null bitmap means there is no recent photo, so the group is hidden.
    	if (resourceId == -1 || bitmap == null) {
    		layoutView.setVisibility(View.INVISIBLE);
    		view.setImageBitmap(null);
    	}
    	else {
    		freshPhotoId = resourceId;
    		layoutView.setVisibility(View.VISIBLE);

    		// The thumbnail is built with the reported rotation; the full bitmap is recycled once
    		// the thumbnail exists.
    		Bitmap resized = FreshPhotoTask.createThumbnail(this, bitmap, rotation);
			bitmap.recycle();
			view.setImageBitmap(resized);
    	}
	}
}
