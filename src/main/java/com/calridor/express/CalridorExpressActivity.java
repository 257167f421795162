/*
 * Runs the photo editing screen. It opens an image from one of three places: a collage session, a
 * pending camera capture, or the launching intent. It shows the image in an ImageEditView and
 * drives a main menu bar whose nodes open popup menus or start editing tools. A tool is built from
 * the key-to-class table, made current and initialized on the root view, and onToolShown and
 * onToolHidden swap the menu bars and top buttons out and back around it. Shared state sits in the
 * session image, the open menu node, the current tool and its key, and an OutputManager that
 * survives configuration changes or is restored from the saved bundle. Login, effect download and
 * campaign callbacks rebuild or refresh the menus, and handler objects built with this activity
 * serve its buttons and dialogs.
 */
package com.calridor.express;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calridor.banner.AuthManager;
import com.calridor.banner.BannerFragment;
import com.calridor.banner.BannerSource;
import com.calridor.banner.LoginCallback;
import com.calridor.banner.LoginFragment;
import com.calridor.banner.SignInListener;
import com.calridor.camera.CameraActivity;
import com.calridor.collage.CollageHelper;
import com.calridor.hardware.CameraSupport;
import com.calridor.effect.macaw.StylizeTool;
import com.calridor.express.tools.AutoContrastTool;
import com.calridor.express.tools.AutoFixTool;
import com.calridor.express.tools.BaseTool;
import com.calridor.express.tools.BlurTool;
import com.calridor.express.tools.ColorSplashTool;
import com.calridor.express.tools.ColorTool;
import com.calridor.express.tools.ContrastTool;
import com.calridor.express.tools.CropTool;
import com.calridor.express.tools.DenoiseTool;
import com.calridor.express.tools.DoodleTool;
import com.calridor.express.tools.DoubleExposureTool;
import com.calridor.express.tools.EffectTool;
import com.calridor.express.tools.FocalBlurTool;
import com.calridor.express.tools.HistoryBrushTool;
import com.calridor.express.tools.OverlayBorderTool;
import com.calridor.express.tools.OverlayTool;
import com.calridor.express.tools.RedEyeTool;
import com.calridor.express.tools.RotateTool;
import com.calridor.express.tools.SharpenTool;
import com.calridor.express.tools.StickerTool;
import com.calridor.express.tools.TextTool;
import com.calridor.express.tools.ToolListener;
import com.calridor.express.tools.TouchUpTool;
import com.calridor.express.tools.VibranceTool;
import com.calridor.express.tools.WhitenTool;
import com.calridor.express.ui.menu.CampaignMenuItem;
import com.calridor.express.ui.menu.DownloadMenuNode;
import com.calridor.express.ui.menu.EffectMenuButton;
import com.calridor.express.ui.menu.MenuButton;
import com.calridor.express.ui.menu.MenuFactory;
import com.calridor.express.ui.menu.MenuNode;
import com.calridor.express.ui.menu.MenuPosition;
import com.calridor.express.ui.menu.PopupMenuGroup;
import com.calridor.express.ui.menu.PopupMenuListener;
import com.calridor.express.ui.menu.PopupMenuNode;
import com.calridor.express.widget.FixedScrollerView;
import com.calridor.express.widget.OnItemClickedListener;
import com.calridor.expresshl.R;
import com.calridor.framework.CampaignListener;
import com.calridor.framework.EffectDownloadListener;
import com.calridor.framework.EffectsManager;
import com.calridor.framework.Image;
import com.calridor.framework.ModeManager;
import com.calridor.framework.RefreshListener;
import com.calridor.framework.SessionManager;
import com.calridor.model.EffectDownload;
import com.calridor.model.campaign.CampaignSplash;
import com.calridor.output.OutputListener;
import com.calridor.output.OutputManager;
import com.calridor.utilities.AppSettings;
import com.calridor.utilities.BitmapLoader;
import com.calridor.utilities.BundleLoader;
import com.calridor.utilities.CrashReporter;
import com.calridor.utilities.ImageCallback;
import com.calridor.utilities.ImageLoader;
import com.calridor.utilities.ImageSource;
import com.calridor.utilities.ImagesCallback;
import com.calridor.utilities.LogUtils;
import com.calridor.utilities.PreferenceUtils;
import com.calridor.utilities.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The activity itself implements the tool, menu, login, campaign, download, output and image
 * loader callbacks, so one object receives all of them.
 */
@SuppressLint("Registered")
public class CalridorExpressActivity extends BaseActivity implements LoginCallback, SignInListener, ToolListener,
		ImageTapListener, MenuItemHandler, OnItemClickedListener, CampaignListener, EffectDownloadListener,
		RefreshListener, OutputListener, ImagesCallback<Image>, ImageCallback<Image> {
	/**
	 * Static handle to the activity, set in onCreate and set back to null in onDestroy.
	 */
	private static CalridorExpressActivity instance;

	public static CalridorExpressActivity getInstance() {
		return instance;
	}

	private static void setInstance(CalridorExpressActivity activity) {
		instance = activity;
	}

	/**
	 * Maps a menu node id to the class that createTool instantiates. Several keys share one class:
	 * effect and effect-premium both give an EffectTool, and all four overlay and border keys give
	 * an OverlayBorderTool.
	 */
	private static final HashMap<String, Class<?>> toolClasses = new HashMap<String, Class<?>>();
	static {
		toolClasses.put("adjustment-contrast", ContrastTool.class);
		toolClasses.put("adjustment-rotate", RotateTool.class);
		toolClasses.put("adjustment-crop", CropTool.class);
		toolClasses.put("adjustment-colorsplash", ColorSplashTool.class);
		toolClasses.put("adjustment-autocontrast", AutoContrastTool.class);
		toolClasses.put("adjustment-autofix", AutoFixTool.class);
		toolClasses.put("adjustment-blur", BlurTool.class);
		toolClasses.put("adjustment-denoise", DenoiseTool.class);
		toolClasses.put("adjustment-color", ColorTool.class);
		toolClasses.put("adjustment-vibrance", VibranceTool.class);
		toolClasses.put("adjustment-redeye", RedEyeTool.class);
		toolClasses.put("adjustment-sharpen", SharpenTool.class);
		toolClasses.put("adjustment-focalblur", FocalBlurTool.class);
		toolClasses.put("adjustment-touchup", TouchUpTool.class);
		toolClasses.put("adjustment-whiten", WhitenTool.class);
		toolClasses.put("adjustment-historybrush", HistoryBrushTool.class);
		toolClasses.put("adjustment-doodle", DoodleTool.class);
		toolClasses.put("adjustment-doubleexposure", DoubleExposureTool.class);
		toolClasses.put("adjustment-stylize", StylizeTool.class);

		toolClasses.put("effect", EffectTool.class);
		toolClasses.put("effect-premium", EffectTool.class);

		toolClasses.put("overlay", OverlayBorderTool.class);
		toolClasses.put("overlay-premium", OverlayBorderTool.class);

		toolClasses.put("border", OverlayBorderTool.class);
		toolClasses.put("border-premium", OverlayBorderTool.class);

		toolClasses.put("text", TextTool.class);
		toolClasses.put("text-premium", TextTool.class);

		toolClasses.put("sticker", StickerTool.class);
		toolClasses.put("sticker-premium", StickerTool.class);
	}

	/**
	 * The tool now shown, or null while the main menus are up. setCurrentTool clears activeToolKey
	 * whenever this becomes null.
	 */
	BaseTool currentTool;
	/**
	 * Builds and prepares the save dialogs and handles activity results that no tool takes. It is
	 * returned from onRetainNonConfigurationInstance so that initialize can reuse it in a
	 * recreated activity.
	 */
	OutputManager outputManager;

	protected ViewGroup rootView;
	protected ImageEditView imageView;
	protected FixedScrollerView mainMenuBar;
	protected PopupMenuGroup popupMenuGroup;
	protected ViewGroup topMenuBar;
	protected PopupMenuGroup saveMenuGroup;
	protected PopupMenuGroup loginMenuGroup;
	protected MenuNode menuTree;
	private MenuNode saveMenuNode;
	private MenuNode loginMenuNode;
	/**
	 * The menu node whose popup is open, if any, and at most one at a time. showMenuNode,
	 * closeToolMenu and closeAllMenus keep this in step with the screen.
	 */
	private MenuNode openMenuNode;

	CampaignPopup campaignPopup;
	/**
	 * Key of the active tool in the table above. It is restored from the saved state, read by
	 * showCurrentToolMenu to find the tool's menu node, and read by onActivityResult to rebuild
	 * the double exposure tool.
	 */
	String activeToolKey;
	/**
	 * Only the restore from a saved bundle is kept here. onImageLoaded and cancelLoading set it
	 * back to null.
	 */
	private BundleLoader<Image> loadTask;

	/**
	 * While this holds an overlay, dispatchTouchEvent swallows extra pointers and setToolActive
	 * may release it.
	 */
	final OverlayTool touchLock = new OverlayTool();
	/**
	 * Set when the activity opens through the collage-finished action. It is passed to the output
	 * manager and to the save record.
	 */
	boolean fromCollage = false;
	/**
	 * Cleared in onStop and set again at the end of onResume. onCampaignDownloaded updates
	 * campaign menus only while it is true.
	 */
	boolean resumed = true;

	/**
	 * Toggled by a single tap on the image that had no menu to close. While it is true,
	 * switchToolView returns at once.
	 */
	protected boolean overlayHidden = false;
	/**
	 * When true, updateButtonStates hides all five top buttons instead of working out undo and
	 * redo.
	 */
	boolean editingLocked = false;
	boolean compareVisible = true;

	/**
	 * Creates a new tool through the no-argument constructor of the class mapped to the key. If
	 * instantiation or access fails, the stack trace is printed and null is returned.
	 */
	static BaseTool createTool(String key) {
		Class<?> clazz = toolClasses.get(key);
		BaseTool tool = null;
		try {
			tool = (BaseTool) clazz.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return tool;
	}

	protected BaseTool getCurrentTool() {
		return currentTool;
	}

	/**
	 * Clearing the tool also clears its key, so onActivityResult and onSaveInstanceState do not
	 * refer to a tool that has closed.
	 */
	protected void setCurrentTool(BaseTool tool) {
		currentTool = tool;
		if (currentTool == null) activeToolKey = null;
	}

	/**
	 * Closes one thing per call: the open menu node first, or else a showing campaign popup. It
	 * returns whether anything closed, and onSingleTapUp uses that to decide whether a tap toggles
	 * the overlay.
	 */
	private boolean closeToolMenu() {
		if (openMenuNode != null) {
			openMenuNode.close(this);
			openMenuNode = null;
			return true;
		} else if (campaignPopup != null && campaignPopup.isShowing()) {
			campaignPopup.hide(true);
			return true;
		} else
			return false;
	}

	/**
	 * Unlike closeToolMenu, it hides the campaign popup every time, passing false, and it
	 * dismisses the open node rather than closing it. It returns true only when a menu node was
	 * open.
	 */
	final boolean closeAllMenus() {
		boolean closed = false;
		if (campaignPopup != null) campaignPopup.hide(false);

		if (openMenuNode != null) {
			openMenuNode.dismiss(this);
			openMenuNode = null;
			closed = true;
		}
		return closed;
	}

	/**
	 * Toggles the popup of the node stored in the view's tag. Any open menu closes first, and the
	 * tapped node opens only if it was not the one already open, so a second tap on the same
	 * button just closes its popup. A view with no tag does nothing.
	 */
	protected void showMenuNode(View item, int x, int y, PopupMenuGroup menu) {

		MenuNode node = (MenuNode) item.getTag();

		if (node != null) {

			MenuNode prev = openMenuNode;

			closeToolMenu();

			if (node != prev) {
				menu.setVisibility(View.INVISIBLE);
				node.open(this, x, y, menu);
				openMenuNode = node;
			}
		}
	}

	/**
	 * onToolShown reads getCurrentTool(), so the tool is given the activity and registered as
	 * current before initialize runs.
	 */
	void startTool(BaseTool tool, MenuNode menu, MenuPosition position) {

		tool.setCallback(this);

		setCurrentTool(tool);

		// The tool works on the session image's current bitmap, inside rootView, with the menu
		// node and position it was started with.
		tool.initialize(rootView, this, SessionManager.getInstance().getImage().getBitmap(), menu, position);
	}

	/**
	 * Called when tool is activated and tool menu is shown.
	 */
	@Override
	public void onToolShown() {

		// Children may draw outside their bounds while a tool is up; onToolHidden turns clipping
		// back on.
		rootView.setClipChildren(false);

		mainMenuBar.setVisibility(View.INVISIBLE);
		popupMenuGroup.setVisibility(View.INVISIBLE);

		hideTopButtons();

		// Taps on the image stop toggling the overlay while a tool is active; onToolHidden
		// attaches the listener again.
		imageView.setOnSingleTapUpListener(null);

		// The tool's own menu replaces the top and main bars that initViews gave ViewController as
		// its overlay.
		ViewController.getInstance().setOverlay(getCurrentTool().getToolMenu(), null);
	}

	@Override
	public void onToolHidden() {

		// Reverses onToolShown step by step: it restores clipping, clears the tool and its key,
		// and drops the overlay before the bars and buttons come back.
		rootView.setClipChildren(true);

		setCurrentTool(null);

		ViewController.getInstance().setOverlay(null, null);

		refreshMenuViews();

		mainMenuBar.setVisibility(View.VISIBLE);
		popupMenuGroup.setVisibility(View.VISIBLE);

		// hideTopButtons set the buttons to GONE. setupButtons makes login, close and save visible
		// again, and updateButtonStates then sets undo and redo from the image history.
		setupButtons();

		updateButtonStates();

		imageView.setOnSingleTapUpListener(this);

		// A popup left open under the tool gets its effect buttons refreshed last, once the tool
		// is gone.
		maybeShowMenuItems();
	}

	/**
	 * Refreshes the open node only if it is a popup node, in the tool popup group. It then asks
	 * every popup node on the main bar to refresh its own popup; other views and node kinds are
	 * skipped.
	 */
	private void refreshMenuViews() {
		if (openMenuNode != null && openMenuNode instanceof PopupMenuNode) {
			openMenuNode.refresh(this, popupMenuGroup);
		}

		int count = mainMenuBar.getChildCount();
		for (int i = 0; i < count; ++i) {
			View child = mainMenuBar.getChildAt(i);
			if (child instanceof MenuButton) {
				MenuButton button = (MenuButton) child;
				MenuNode node = button.getMenuNode();
				if (node instanceof PopupMenuNode) {
					((PopupMenuNode) node).refreshPopup(this);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.log("===CalridorExpressActivity.onCreate: TaskId", getTaskId());

		// The static instance is published before the base class setup and view creation run.
		setInstance(this);

		super.onCreate(savedInstanceState);

		// Views must exist before initialize, because collage mode shows a bitmap in imageView
		// right away.
		initViews();

		initialize(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		LogUtils.log("===CalridorExpressActivity.onDestroy: TaskId", getTaskId());

		setInstance(null);

		super.onDestroy();
	}

	/**
	 * Opens or toggles the tapped node's popup, then records the menu in analytics. For a campaign
	 * item it also records the campaign id.
	 */
	@Override
	public void onItemClicked(View item, int x, int y) {
		showMenuNode(item, x, y, popupMenuGroup);
		MenuNode node = (MenuNode) item.getTag();
		if (null != node) analytics.trackMenu(node.getAnalyticsName());
		if (null != node && node instanceof CampaignMenuItem) {
			CampaignMenuItem campaignNode = (CampaignMenuItem) node;
			CampaignSplash campaign = campaignNode.getCampaign();
			analytics.trackEffect(campaign.getId());
		}
	}

	@Override
	public void onMenuDismissed() {
		closeToolMenu();
	}

	@Override
	public void onNewIntent(Intent intent) {

		LogUtils.log("===CalridorExpressActivity.onNewIntent: TaskId", getTaskId());

		super.onNewIntent(intent);

		// Intents that only resume the application are ignored
		boolean resumeOnly = intent.getBooleanExtra("com.calridor.express.application.resume", false);
		if (resumeOnly) {
			return;
		}

		// If an image is already open, ask before replacing it
		if (SessionManager.getInstance().getImage() != null) {
			// Both dialog listeners receive the new intent, so the replacement waits on the user's
			// choice.
			AlertDialog alert = new AlertDialog.Builder(this).setMessage(R.string.overwrite_alert_message)
					.setNegativeButton(android.R.string.cancel, new OverwriteCancelListener(this, intent))
					.setPositiveButton(android.R.string.ok, new OverwriteConfirmListener(this, intent)).create();
			alert.show();
		} else {
			// With no image open, the intent is applied directly, without cancelling a tool or a
			// load.
			applyIntent(intent);
		}
	}

	/**
	 * Replaces the current image with the one named by the intent. A pending startup ends for
	 * edit-for-result intents, any active tool is cancelled, and the open menu and a bundle
	 * restore are stopped before applyIntent runs initialize again.
	 */
	void handleIntent(Intent intent) {
		if (isStartForResult(intent)) {
			StartupActivity.finishStartup();
		}

		if (getCurrentTool() != null) {
			getCurrentTool().cancel();
		}

		closeToolMenu();
		cancelLoading();
		applyIntent(intent);
	}

	/**
	 * setIntent comes first because initialize reads getIntent for the mode and the source.
	 * Passing null sends initialize down the fresh-open branch.
	 */
	private void applyIntent(Intent intent) {
		setIntent(intent);
		initialize(null);
	}

	/**
	 * The listener is detached as well as the task cancelled, so a late restore result cannot
	 * reach onImageLoaded after a new image has been chosen.
	 */
	private void cancelLoading() {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask.setListener(null);
			loadTask = null;
		}
	}

	/**
	 * Finds the banner by its tag and dismisses it; nothing happens when no banner is shown.
	 */
	final void dismissBanner() {
		Fragment fragment = getFragmentManager().findFragmentByTag("banners");
		if (fragment != null) {
			((BannerFragment) fragment).dismiss();
		}
	}

	/**
	 * Banners share the tag banners, so any current one is dismissed before the next is added.
	 */
	private void showBanner(BannerFragment banner) {
		dismissBanner();
		banner.show(getFragmentManager(), "banners");
	}

	/**
	 * Two ways to build a banner, from a source or from a name. Both report to a
	 * BannerResultHandler bound to this activity.
	 */
	private void showBannerFor(BannerSource source) {
		showBanner(BannerFragment.newInstance(this, source, new BannerResultHandler(this)));
	}

	private void showBannerByName(String name) {
		showBanner(BannerFragment.newInstance(this, name, new BannerResultHandler(this)));
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The auth callback and the download listener registered here are removed again in
		// onPause.
		AuthManager.setCallback(this);
		EffectsManager.getInstance().addDownloadListener(this);
		EffectsManager.getInstance().addCampaignListener(this);
		// When EffectsManager reports ready, only an update is requested; otherwise a download
		// starts. refresh runs in both cases.
		if (EffectsManager.getInstance().isReady()) {
			EffectsManager.getInstance().update(this);
		} else {
			EffectsManager.getInstance().download();
		}
		EffectsManager.getInstance().refresh();
		ModeManager.getInstance().setListener(this);

		// Login mode is settled before the menus are refreshed.
		updateLoginMode();

		LogUtils.log("EffectsDownload", "onResume invalidate views");
		refreshMenuViews();
		updateEffectMenuItems();
		// The campaign popup is built only once; onCampaignDownloaded makes the same check.
		if (campaignPopup == null && EffectsManager.getInstance().hasCampaign()) {
			campaignPopup = new CampaignPopup(this);
			campaignPopup.start();
		}

		resumed = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		AuthManager.setCallback(null);
		EffectsManager.getInstance().stop(this);
		EffectsManager.getInstance().removeDownloadListener(this);
	}

	@Override
	protected void onStop() {
		LogUtils.log("CalridorExpressActivity", "onStop");
		super.onStop();
		resumed = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passes the change on to the campaign popup when one exists.
		if (campaignPopup != null) {
			campaignPopup.onConfigChanged();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// Dialogs are built and prepared by the output manager; with no manager, none is created.
		return outputManager != null ? outputManager.createDialog(this, id) : null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		if (outputManager != null) outputManager.prepareDialog(id, dialog);
	}

	/**
	 * With a saved bundle, the image comes back asynchronously through a BundleLoader, and the
	 * tool key and collage extras are read from the bundle. Without one, the source is chosen in
	 * this order: collage mode, then a pending camera capture, then the intent's shared stream or
	 * data URI.
	 */
	private void initialize(Bundle savedInstanceState) {
		LogUtils.log("initialize");

		// A manager kept from a configuration change is reused, so restoreState below runs only
		// when nothing was kept.
		outputManager = (OutputManager) this.getLastNonConfigurationInstance();

		if (savedInstanceState != null) {
			startLoader(savedInstanceState);

			if (outputManager == null) {
				outputManager = new OutputManager(this);
				outputManager.restoreState(savedInstanceState);
			}

			activeToolKey = savedInstanceState.getString("com.calridor.express.extra.active.tool.key");
			Bundle intentExtras = savedInstanceState.getParcelable("com.calridor.express.extra.editing.collage");
			CollageHelper.restoreEditing(intentExtras, getIntent());
		} else {
			Intent intent = getIntent();
			// Analytics defaults: source photos with no path or name, unless the camera branch or
			// an action changes them.
			String source = "photos";
			String photoPath = null;
			String photoName = null;

			if (isCollageMode()) {
				openCollage();
				LogUtils.log("collage");
				source = "collage";
			} else if (CameraActivity.pendingSource != null && CameraActivity.pendingSource.getUri() != null) {
				openFileUri(CameraActivity.pendingSource);
				// Taken once: a later intent opens its own photo, not this capture again.
				CameraActivity.pendingSource = null;
				source = "camera";
				photoPath = CameraActivity.photoPath;
				photoName = CameraActivity.photoName;
				LogUtils.log("camera");
			} else {
				LogUtils.log("gallery");
				String action = intent.getAction();
				Uri imageUri = intent.getData();

				if (Intent.ACTION_SEND.equals(action)) {
					// Single photo is being shared by another app
					imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
					source = "photos";
				} else if ("com.calridor.OMatic.action.open.from.fresh".equals(action)) {
					source = "fresh";
				} else if ("com.calridor.OMatic.action.open.from.collage.finished".equals(action)) {
					source = "collage";
					fromCollage = true;
				}
				// With no URI there is nothing to open. The error is logged, a toast is shown and
				// the activity finishes before the open is tracked.
				if (imageUri == null) {
					CrashReporter.logError("null image uri");
					ToastUtils.showToast(this, getString(R.string.open_error));
					finish();
					return;
				}
				openUri(imageUri);
			}
			analytics.trackOpen(source, photoPath, photoName);
		}

		// If no manager exists yet, one is built; an existing one, whether kept or restored above,
		// is bound to this activity.
		if (outputManager == null) {
			outputManager = new OutputManager(this);
		} else {
			outputManager.setActivity(this);
		}
	}

	/**
	 * Starts the collage session from the intent and shows the session image at once. On an
	 * IOException it shows an error toast, cancels the collage and finishes the activity.
	 */
	private void openCollage() {
		try {
			CollageHelper.startCollage(this, getIntent());
		} catch (IOException e) {
			ToastUtils.showToast(this, getString(R.string.open_error));
			CollageHelper.cancelCollage(this, getIntent());
			finish();
			return;
		}
		showBitmap(SessionManager.getInstance().getImage().getBitmap());
	}

	/**
	 * Loads a single URI in the background with this activity as listener. This task is not stored
	 * in loadTask, so cancelLoading does not reach it.
	 */
	private void openUri(Uri uri) {
		ImageLoader<Image> openImageTask = new ImageLoader<Image>(this);
		Uri[] files = { uri };
		openImageTask.setListener(this);
		openImageTask.load(files);
	}

	/** Load image from a preloaded camera photo. */
	private void openFileUri(ImageSource src) {
		// The loader gets the capture source and is asked to load the URI of the app's temp file.
		// If that file cannot be resolved, the trace is printed and a null URI is passed on.
		ImageLoader<Image> openImageTask = new ImageLoader<Image>(this, src);
		Uri uri = null;
		try {
			uri = Uri.fromFile(AppSettings.getTempFile());
		} catch (IOException e) {
			e.printStackTrace();
		}
		Uri[] files = { uri };
		openImageTask.setListener(this);
		openImageTask.load(files);
	}

	/**
	 * Restores the image from the saved bundle in the background and keeps the task so
	 * cancelLoading can stop it.
	 */
	private void startLoader(Bundle savedInstanceState) {
		loadTask = new BundleLoader<Image>(this);
		loadTask.setListener(this);
		loadTask.load(savedInstanceState);
	}

	/** Initialize application views. */
	protected void initViews() {

		rootView = (ViewGroup) getLayoutInflater().inflate(R.layout.main, null);
		setContentView(rootView);

		imageView = (ImageEditView) findViewById(R.id.imageView1);
		imageView.setOnSingleTapUpListener(this);

		mainMenuBar = (FixedScrollerView) findViewById(R.id.main_menu_bar);
		// The main bar starts hidden; switchToolView and onToolHidden make it visible.
		mainMenuBar.setVisibility(View.INVISIBLE);
		setupMenus();

		mainMenuBar.setOnItemClickedListener(this);

		popupMenuGroup = (PopupMenuGroup) findViewById(R.id.pop_menu_group);
		popupMenuGroup.setPopupDirection(0);
		popupMenuGroup.setOnMenuItemClickListener(popupMenuListener);

		// The save and login nodes are bound to their top buttons and open in their own popup
		// groups, apart from the main menu tree.
		saveMenuNode = MenuFactory.createSaveMenu(this);
		saveMenuNode.bindButton((MenuButton) findViewById(R.id.save));

		topMenuBar = (ViewGroup) findViewById(R.id.top_menu_bar);
		saveMenuGroup = (PopupMenuGroup) findViewById(R.id.save_menu_group);
		saveMenuGroup.setPopupDirection(1);
		saveMenuGroup.setOnMenuItemClickListener(saveMenuItemListener);

		loginMenuNode = MenuFactory.createLoginMenu(this);
		loginMenuNode.bindButton((MenuButton) findViewById(R.id.login));
		loginMenuGroup = (PopupMenuGroup) findViewById(R.id.login_menu_group);
		loginMenuGroup.setOffset(1, 1);
		loginMenuGroup.setOnMenuItemClickListener(loginMenuListener);

		// ViewController starts with the top and main bars as its overlay; onToolShown swaps in
		// the tool's menu.
		ViewController.getInstance().setRootView(rootView);
		ViewController.getInstance().setOverlay(topMenuBar, mainMenuBar);
		LogUtils.log("initializeViews finish.");
	}

	/**
	 * Fits the bitmap into the view now, and posts the follow-up display work to the root view so
	 * it runs after this call returns.
	 */
	private void showBitmap(Bitmap bitmap) {
		imageView.setImageAutoFit(bitmap);
		rootView.post(new ImageDisplayRunnable(this));
	}

	/**
	 * Closes any open menu, then shows the undo or redo tip in front of the other views. The
	 * posted runnable gets the status view and the direction.
	 */
	protected void showWorkingStatus(boolean undo) {

		closeToolMenu();

		TextView status = (TextView) findViewById(R.id.working_status);

		if (status != null) {
			status.bringToFront();
			status.setText(undo ? R.string.tips_undo : R.string.tips_redo);
			status.setVisibility(View.VISIBLE);
			status.post(new WorkingStatusRunnable(this, undo, status));
		}
	}

	/**
	 * Rebuilds the main menu tree and replaces the bar's views. Because this runs again on
	 * campaign and tier changes, the stylize node's enabled flag is set from camera support each
	 * time. Only the children of the tree's first child are checked.
	 */
	private void setupMenus() {
		menuTree = MenuFactory.createMainMenu(this);
		List<MenuNode> nodes = menuTree.getChild(0).getChildren();
		for (int i = nodes.size() - 1; i >= 0; --i) {
			MenuNode node = nodes.get(i);
			if (node.getId().equals("adjustment-stylize")) {
				node.setEnabled(isStylizeEnabled());
			}
		}
		View[] menuViews = menuTree.createViews(this);
		mainMenuBar.setItemViews(menuViews);
	}

	private boolean isStylizeEnabled() {
		return CameraSupport.getInstance().isStylizeSupported();
	}

	final void setupButtons() {
		setupLoginButton();
		setupCloseButton();
		setupSaveButton();

		findViewById(R.id.undo).setOnClickListener(new UndoClickListener(this));

		findViewById(R.id.redo).setOnClickListener(new RedoClickListener(this));
		findViewById(R.id.compare).setOnTouchListener(new CompareTouchListener(this));
	}

	/**
	 * Sets the five top buttons from the editing lock and the image history; with no session image
	 * it changes nothing. For example, with a step to undo but none to redo, both buttons show and
	 * only undo is enabled. With neither, both are hidden.
	 */
	final void updateButtonStates() {
		Image image = SessionManager.getInstance().getImage();
		if (image != null) {
			updateHistoryBrush();

			View login = findViewById(R.id.login);
			View undo = findViewById(R.id.undo);
			View redo = findViewById(R.id.redo);
			View save = findViewById(R.id.save);
			View close = findViewById(R.id.close);

			if (editingLocked) {
				login.setVisibility(View.INVISIBLE);
				undo.setVisibility(View.INVISIBLE);
				redo.setVisibility(View.INVISIBLE);
				save.setVisibility(View.INVISIBLE);
				close.setVisibility(View.INVISIBLE);
			} else {

				login.setVisibility(View.VISIBLE);
				save.setVisibility(View.VISIBLE);
				close.setVisibility(View.VISIBLE);

				boolean canUndo = image.canUndo();
				boolean canRedo = image.canRedo();
				// This layout has no brush-back button
				View brushBack = null;

				if (!canUndo && !canRedo) {
					undo.setVisibility(View.INVISIBLE);
					redo.setVisibility(View.INVISIBLE);
					if (brushBack != null) brushBack.setVisibility(View.INVISIBLE);
				} else {
					undo.setVisibility(View.VISIBLE);
					redo.setVisibility(View.VISIBLE);
					if (brushBack != null) {
						brushBack.setVisibility(View.VISIBLE);
						brushBack.setEnabled(false);
					}

					if (!canUndo) {
						undo.setEnabled(false);
						// A disabled button also loses touch-mode focusability and its focus.
						undo.setFocusableInTouchMode(false);
						undo.clearFocus();
						if (brushBack != null) {
							brushBack.setFocusableInTouchMode(false);
							brushBack.clearFocus();
						}
					} else {
						undo.setEnabled(true);
						if (brushBack != null && image.canStepBack())
							brushBack.setEnabled(true);
					}

					if (!canRedo) {
						redo.setEnabled(false);
						redo.setFocusableInTouchMode(false);
						redo.clearFocus();
					} else {
						redo.setEnabled(true);
					}
				}
			}
		}
	}

	/**
	 * The history brush menu item is available only while the image reports a brush step it can
	 * undo.
	 */
	private void updateHistoryBrush() {
		Image image = SessionManager.getInstance().getImage();
		boolean enabled = image.canUndoBrush();

		MenuNode main = menuTree.getChild(0);
		if (main != null) {
			MenuNode adjust = main.findChild("adjustment-historybrush");
			if (adjust != null) {
				adjust.setAvailable(enabled);
			}
		}
	}

	/**
	 * Binds the login button to its click handler and sets its text and look from the sign-in
	 * state.
	 */
	private void setupLoginButton() {
		TextView login = (TextView) findViewById(R.id.login);
		login.setVisibility(View.VISIBLE);
		login.setOnClickListener(new LoginClickListener(this));
		updateLoginButton();
	}

	/**
	 * The close button gets its icon, label and handler set again each time the buttons are set
	 * up.
	 */
	private void setupCloseButton() {
		TextView close = (TextView) findViewById(R.id.close);
		close.setVisibility(View.VISIBLE);

		close.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.close, 0, 0);
		close.setText(R.string.label_close);
		close.setOnClickListener(new CloseClickListener(this));
	}

	/**
	 * In collage or edit-for-result mode the button reads done and hands off to that mode's
	 * listener, with collage winning when both apply. Otherwise it is the plain save button.
	 */
	protected void setupSaveButton() {
		final TextView save = (TextView) findViewById(R.id.save);
		save.setVisibility(View.VISIBLE);

		if (isCollageMode() || isEditMode()) {
			// collage or edit-for-result layout
			save.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.clg_finish), null,
					null);
			save.setText(getString(R.string.label_done));
			if (isCollageMode()) {
				save.setOnClickListener(new CollageDoneListener(this));
			} else if (isEditMode()) {
				save.setOnClickListener(new EditDoneListener(this));
			}
		} else {
			// single image layout
			save.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.save, 0, 0);
			save.setText(getString(R.string.label_save));
			save.setOnClickListener(new SaveClickListener(this));
		}
	}

	/**
	 * Ends the touch lock, if one is held, and hands the current tool back to the image view.
	 * @param active passed on to the lock release and to {@link #switchToolView(boolean)}
	 */
	protected void setToolActive(boolean active) {

		if (touchLock.hasOverlay()) {
			imageView.setTool(getCurrentTool());
			touchLock.release(active);

			// With no tool left to take touches, the main controls come back.
			if (getCurrentTool() == null) {
				switchToolView(active);
			}
		}
	}

	/**
	 * Ends the compare preview and unpresses the compare button.
	 */
	public void resetCompare() {
		setToolActive(false);
		View compare = findViewById(R.id.compare);
		if (compare != null) {
			compare.setPressed(false);
		}
	}

	/**
	 * Switches the tool's view.
	 * @param transition {@code true} if the controls are revealed with a delay
	 */
	protected void switchToolView(boolean transition) {

		// The controls stay hidden while the user has tapped the overlay away.
		if (overlayHidden) return;

		compareVisible = false;
		editingLocked = false;

		if (!transition) {
			updateButtonStates();
			mainMenuBar.setVisibility(View.VISIBLE);
		} else {
			// With a transition, the controls runnable is posted for 550 ms and DelayedReveal for
			// 600 ms, so the controls come back first.
			rootView.postDelayed(new ShowControlsRunnable(this), 550);
			rootView.postDelayed(new DelayedReveal(this), 600);
		}
	}

	/**
	 * The buttons are set to GONE rather than INVISIBLE, so they take no space while a tool is up.
	 * The compare button is left as it is.
	 */
	private void hideTopButtons() {
		findViewById(R.id.save).setVisibility(View.GONE);
		findViewById(R.id.close).setVisibility(View.GONE);
		findViewById(R.id.undo).setVisibility(View.GONE);
		findViewById(R.id.redo).setVisibility(View.GONE);
		findViewById(R.id.login).setVisibility(View.GONE);
	}

	/**
	 * Processes the user's request to Close editing.
	 */
	final void onCloseRequested() {
		Image image = SessionManager.getInstance().getImage();
		if (image != null) {
			// Unsaved changes ask first, with collage or single-image wording. An unmodified image
			// closes at once and cancels any collage session; with no image, nothing happens.
			if (image.isModified()) {
				String message = isCollageMode() ? getString(R.string.collage_close_alert)
						: getString(R.string.close_alert_message);
				AlertDialog alert = new AlertDialog.Builder(this).setMessage(message)
						.setNegativeButton(android.R.string.cancel, new CloseCancelListener(this))
						.setPositiveButton(android.R.string.ok, new CloseConfirmListener(this)).create();
				alert.show();
			} else {
				cancelCollageEdit();
				finish();
			}
		}
	}

	/**
	 * Cancels the collage edit operation.
	 */
	final void cancelCollageEdit() {
		if (isCollageMode()) {
			CollageHelper.cancelCollage(this, getIntent());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// While the touch lock holds an overlay, a second finger going down is consumed here and
		// reaches no view; every other event passes through.
		if (touchLock.hasOverlay() && ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
			return true;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void finish() {

		// After finishing, a reduced copy of the image goes to the startup screen and the session
		// image is released. Both sizes are halved by integer division and raised to at least 1: a
		// 3 by 1 bitmap gives w 1 and h 0, and h then becomes 1.
		super.finish();

		// Hand a half-size copy of the image to the startup screen as its background
		Image image = SessionManager.getInstance().getImage();
		if (image != null) {
			Bitmap bitmap = image.getBitmap();
			int w = bitmap.getWidth() / 2;
			int h = bitmap.getHeight() / 2;
			w = w == 0 ? 1 : w;
			h = h == 0 ? 1 : h;
			bitmap = BitmapLoader.cropBitmap(bitmap, 0.5f, 0.5f, w, h, 0);
			StartupActivity.setBackgroundBitmap(this, bitmap);

			// Release bitmap handles
			image.release();

			// Null out session image
			SessionManager.getInstance().setImage(null);
		}

		// The view drops its image even when the session had none.
		imageView.setImage(null);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// State is written only while an image is open: the session, the active tool key, the
		// current intent extras for collage restore, and the output manager's state. initialize
		// reads the same keys back.
		super.onSaveInstanceState(outState);
		if (SessionManager.getInstance().getImage() != null) {
			SessionManager.getInstance().saveState(this, outState);
			// Save active tool
			outState.putString("com.calridor.express.extra.active.tool.key", activeToolKey);
			// Save current editing state
			Bundle intentExtras = getIntent().getExtras();
			outState.putParcelable("com.calridor.express.extra.editing.collage", intentExtras);

			if (outputManager != null) outputManager.saveState(outState);
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Hands the output manager to the next instance, which takes it up in initialize through
		// getLastNonConfigurationInstance.
		return outputManager;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		BaseTool tool = getCurrentTool();
		// After recreation the current tool is null. If the saved key names double exposure, that
		// tool is rebuilt so it can take the result; no other tool is rebuilt.
		if (tool == null && activeToolKey != null && activeToolKey.compareTo("adjustment-doubleexposure") == 0) {
			tool = createTool(activeToolKey);
			setCurrentTool(tool);
		}

		// With no tool, or when the tool returns false from onActivityResult, the result goes
		// to outputManager.
		if (tool == null || !tool.onActivityResult(requestCode, resultCode, data))
			outputManager.handleResult(requestCode, resultCode, data);
	}

	@Override
	public void refreshMenus() {
		refreshMenuViews();
	}

	@Override
	public void onDownloadProgress(EffectDownload effect) {
		// Progress goes only to an active effect tool; other tools get nothing. With no tool open,
		// the download items in the open popup are updated.
		LogUtils.log("EffectsDownload", "update downloading progress");
		if (getCurrentTool() != null) {
			if (getCurrentTool() instanceof EffectTool) {
				EffectTool tool = (EffectTool) getCurrentTool();
				tool.onDownloadProgress(effect);
			}
		} else if (openMenuNode != null &&
				(openMenuNode instanceof PopupMenuNode || openMenuNode instanceof CampaignMenuItem)) {
			// A popup node takes only progress for its own effect id; a campaign item takes any.
			if (openMenuNode instanceof PopupMenuNode &&
					((PopupMenuNode) openMenuNode).getEffectId() != effect.getEffectId()) {
				return;
			}

			int count = popupMenuGroup.getChildCount();
			for (int i = 0; i < count; ++i) {
				View child = popupMenuGroup.getChildAt(i);
				if (child instanceof EffectMenuButton) {
					EffectMenuButton button = (EffectMenuButton) child;
					MenuNode node = button.getMenuNode();
					if (node instanceof DownloadMenuNode) {
						DownloadMenuNode item = (DownloadMenuNode) node;
						item.update(this, effect);
					}
				}
			}
		}
	}

	@Override
	public void onDownloadComplete(EffectDownload effect) {
	}

	@Override
	public void onReady() {
	}

	/**
	 * Called after a tool closes, to refresh the effect buttons of a popup left open beneath it.
	 */
	private void maybeShowMenuItems() {
		// state 1: the open menu is showing its popup
		if (getCurrentTool() == null && openMenuNode != null &&
				openMenuNode.getState() == 1) {
			updateEffectButtons();
		}
	}

	/**
	 * Walks the group's items through getChildViewCount and getChildViewAt and refreshes only the
	 * effect buttons.
	 */
	private void updateEffectButtons() {
		int count = popupMenuGroup.getChildViewCount();
		for (int i = 0; i < count; ++i) {
			View child = popupMenuGroup.getChildViewAt(i);
			if (child instanceof EffectMenuButton) {
				((EffectMenuButton) child).refreshState();
			}
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	/*
	 * (non-Javadoc)
	 * @see com.calridor.output.OutputListener#onSaveDone(java.lang.String,
	 * java.lang.String, int[])
	 */
	@Override
	public void onSaveDone(String type, String name, int[] size) {
		Image image = SessionManager.getInstance().getImage();
		if (image != null) {
			image.markSaved();
			if ("resize".equals(type) || "current-size".equals(type)) {
				OutputManager.recordSave("local", fromCollage ? "collage" : "regular");
			}
			if (isEditMode()) finishWithResult(true);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.calridor.output.OutputListener#onSizeChanged(java.lang.String, int,
	 * int)
	 */
	@Override
	public void onSizeChanged(String name, int width, int height) {
		analytics.trackSize(name, width, height);
		// In edit-for-result mode, a size change finishes without setting a result URI.
		if (isEditMode()) finishWithResult(false);
	}

	/**
	 * The result URI is handed over through EditActivity's static field before finish runs.
	 */
	private void finishWithResult(boolean withResult) {
		if (withResult && outputManager != null) {
			EditActivity.resultUri = outputManager.getResultUri();
		}
		finish();
	}

	/**
	 * Back closes one thing per press, in this order: the active tool, a showing campaign popup,
	 * the top fragment on the back stack such as the login dialog. Only when none of these is
	 * present does it ask to close the image.
	 */
	@Override
	public void onBackPressed() {
		if (getCurrentTool() != null) {
			getCurrentTool().cancel();
			setCurrentTool(null);
			ViewController.getInstance().setOverlay(null, null);
		} else if (campaignPopup == null || !campaignPopup.hideIfShowing()) {
			if (!getFragmentManager().popBackStackImmediate()) {
				onCloseRequested();
			}
		}
	}

	/**
	 * A tap first tries to close a menu. Only a tap with nothing to close toggles the overlay, and
	 * ViewController is locked while the overlay shows. The tap is always reported as handled.
	 */
	@Override
	public boolean onSingleTapUp() {
		if (!closeToolMenu()) {
			overlayHidden = !overlayHidden;
			ViewController.getInstance().setLocked(!overlayHidden);
		}
		return true;
	}

	/**
	 * Reads the stored directory preference, null when unset, and lets AppSettings turn it into an
	 * absolute path.
	 */
	@Override
	public String getSavePath() {
		SharedPreferences pref = PreferenceUtils.getPreferences(this);
		String path = pref.getString("save.path.preference", null);
		path = AppSettings.resolveDirectory(path).getAbsolutePath();
		return path;
	}

	/**
	 * Only the first loaded image is used; if it is null, the activity ends with an error toast.
	 */
	@Override
	public void onImagesLoaded(List<Image> images) {
		Image image = images.get(0);

		if (image == null) {
			ToastUtils.showToast(this, getString(R.string.open_error));
			finish();
			return;
		}

		showBitmap(image.getBitmap());
	}

	@Override
	public void onImageLoaded(Image image) {
		// Cleared first, so cancelLoading never acts on a task that has already delivered.
		loadTask = null;

		if (image == null) {
			ToastUtils.showToast(this, getString(R.string.open_error));
			finish();
			return;
		}

		// In collage mode the loaded image is stored back into the intent for the collage.
		// AfterLoadRunnable is posted once the bitmap is shown.
		if (isCollageMode()) {
			CollageHelper.storeResult(getIntent(), image);
		}

		showBitmap(image.getBitmap());

		rootView.post(new AfterLoadRunnable(this));
	}

	/**
	 * Brings back the active tool after a restore. It finds the node for activeToolKey in the menu
	 * tree, hides the main bar and starts the tool at position 0, 0. Without a tool or a matching
	 * node, nothing happens.
	 */
	final void showCurrentToolMenu() {

		BaseTool tool = getCurrentTool();

		if (tool != null) {
			MenuNode menu = findMenuNode(menuTree, activeToolKey);

			if (menu != null) {

				mainMenuBar.setVisibility(View.INVISIBLE);

				MenuPosition position = new MenuPosition();
				position.x = 0;
				position.y = 0;

				startTool(tool, menu, position);
			}
		}
	}

	/**
	 * Depth-first search by id that checks a node before its children and stops at the first
	 * match. A null node or key returns null, as does a key found nowhere.
	 */
	private MenuNode findMenuNode(MenuNode node, String key) {
		if (node == null || key == null) return null;
		String id = node.getId();
		if (id != null && id.compareTo(key) == 0) return node;

		MenuNode found = null;
		List<MenuNode> children = node.getChildren();
		if (children != null) {
			Iterator<MenuNode> iterator = children.iterator();
			while (iterator.hasNext()) {
				found = findMenuNode(iterator.next(), key);
				if (found != null) break;
			}
		}
		return found;
	}

	/**
	 * Collage mode is the editing-mode extra equal to 1; a missing extra reads as 0.
	 */
	private Boolean isCollageMode() {
		return getIntent().getIntExtra("com.calridor.express.extra.editing.mode", 0) == 1;
	}

	private Boolean isEditMode() {
		return isStartForResult(getIntent());
	}

	/**
	 * Delegates to EditActivity, and logs only when the intent is in editing mode.
	 */
	private Boolean isStartForResult(Intent intent) {
		Boolean isResultMode = EditActivity.isEditingMode(intent);
		if (isResultMode) LogUtils.log("===CalridorExpressActivity.isStartForResultMode:", isResultMode);
		return isResultMode;
	}

	/**
	 * Rebuilds the main menu so its campaign items follow the new campaign.
	 */
	@Override
	public void onCampaignChanged(CampaignSplash campaign) {
		setupMenus();
	}

	/**
	 * Rebuilds the menu and tracks the campaign only while resumed. It builds the popup once if a
	 * campaign exists, and when neither a tool nor a menu is open it posts the default tool.
	 */
	@Override
	public void onCampaignDownloaded(CampaignSplash campaign) {
		LogUtils.log("onCampaignDownloaded");
		setupMenus();

		if (resumed) updateCampaignMenu(campaign);

		if (campaignPopup == null && EffectsManager.getInstance().hasCampaign()) {
			campaignPopup = new CampaignPopup(this);
			campaignPopup.start();
		}

		if (currentTool == null && openMenuNode == null) {
			showDefaultTool();
		}
	}

	/**
	 * Reports each campaign item on the main bar to analytics.
	 */
	private void updateEffectMenuItems() {
		int count = mainMenuBar.getChildCount();
		for (int i = 0; i < count; ++i) {
			MenuNode node = (MenuNode) mainMenuBar.getChildAt(i).getTag();
			if (node != null && node instanceof CampaignMenuItem) {
				CampaignMenuItem campaignNode = (CampaignMenuItem) node;
				CampaignSplash campaign = campaignNode.getCampaign();
				updateCampaignMenu(campaign);
			}
		}
	}

	/**
	 * Tracking is all this does, and a null campaign is skipped.
	 */
	private void updateCampaignMenu(CampaignSplash campaign) {
		if (campaign != null) {
			analytics.trackCampaign(campaign.getId());
		}
	}

	/**
	 * Shows the popup for the current campaign at its node in the menu tree when
	 * CampaignPopup.canShow allows it. Returns false when there is no popup or it is not allowed.
	 */
	final boolean showCampaignPopup() {
		if (campaignPopup != null) {
			CampaignSplash campaign = EffectsManager.getInstance().getCurrentCampaign();
			CampaignMenuItem node = CampaignPopup.findNode(campaign, menuTree.getChildren());
			if (CampaignPopup.canShow(this, campaign, node)) {
				campaignPopup.show(campaign, node);
				return true;
			}
		}
		return false;
	}

	/**
	 * Deferred through the root view's queue instead of running inside the campaign callback.
	 */
	private void showDefaultTool() {
		rootView.post(new DefaultToolRunnable(this));
	}

	@Override
	public void onSignInFailed() {
		dismissLoginDialog();

		ToastUtils.showToast(this, getResources().getString(R.string.signin_failed_message), Toast.LENGTH_LONG);
	}

	/**
	 * Signed in, the top button shows the user name with the signed-in style. The login menu's
	 * item then reads log out, and account settings is enabled; signed out, all three revert. An
	 * open login popup is refreshed to match.
	 */
	final void updateLoginButton() {
		TextView loginButton = (TextView) findViewById(R.id.login);
		MenuNode loginNode = loginMenuNode.findChild("login-login");
		MenuNode accountNode = loginMenuNode.findChild("login-accountsetting");
		TextView loginMenuItem = (TextView) loginNode.createView(this);

		if (AuthManager.isSignedIn()) {
			loginButton.setText(AuthManager.getUserName());
			loginButton.setTextAppearance(this, R.style.TileFontSignedIn);
			loginButton.setBackgroundResource(R.drawable.tile_signed_in_bg);
			loginButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			loginMenuItem.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.logout, 0, 0);
			loginMenuItem.setText(R.string.general_log_out);
			accountNode.setEnabled(true);
		} else {
			loginButton.setText(R.string.general_log_in);
			loginButton.setTextAppearance(this, R.style.TileFont);
			loginButton.setBackgroundResource(R.drawable.tile_bg);
			loginButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.login, 0, 0);

			loginMenuItem.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.login, 0, 0);
			loginMenuItem.setText(R.string.general_log_in);
			accountNode.setEnabled(false);
		}

		if (openMenuNode == loginMenuNode) {
			openMenuNode.refresh(this, loginMenuGroup);
		}
	}

	@Override
	public void onLogin(String email) {
		AuthManager.signIn(email);
	}

	@Override
	public void onSignInResult(String message, boolean success) {
		// View.post runs the follow-up on the UI thread, whatever thread the sign-in result came
		// from.
		rootView.post(new SignInRunnable(this, success));
	}

	@Override
	public void onLoginRequired() {
		dismissLoginDialog();
	}

	@Override
	public void onLoginCancelled() {
	}

	@Override
	public void onLogout() {
		performLogout();
		dismissLoginDialog();
	}

	/**
	 * Detaches this activity as the fragment's listener, then pops the back stack up to and
	 * including the entry named login.
	 */
	final void dismissLoginDialog() {
		Fragment fragment = getFragmentManager().findFragmentByTag("login");
		if (fragment != null) {
			((LoginFragment) fragment).setListener(null);
			getFragmentManager().popBackStack("login", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	/**
	 * Adds the login fragment over the content with tag and back-stack name login;
	 * dismissLoginDialog and the back button remove it by those names.
	 */
	final void showLoginDialog(boolean logout) {
		AuthManager.setCallback(this);
		LoginFragment login = LoginFragment.newInstance(AuthManager.getEmailFor(logout), false);
		login.setListener(this);
		getFragmentManager().beginTransaction().add(android.R.id.content, login, "login").addToBackStack("login")
				.commit();
	}

	/**
	 * Built with the activity when it is constructed; initViews attaches the three listeners to
	 * the tool, save and login popup groups.
	 */
	private final PopupMenuListener popupMenuListener = new MenuItemClickListener(this);

	private final PopupMenuListener saveMenuItemListener = new SaveMenuItemListener(this);

	/**
	 * Signs out, updates the button and sets mode 0, the same mode updateLoginMode sets for a
	 * signed-out user.
	 */
	final void performLogout() {
		AuthManager.signOut();
		updateLoginButton();
		ModeManager.getInstance().setMode(0);
	}

	private final PopupMenuListener loginMenuListener = new LoginMenuListener(this);

	@Override
	public void onTierChanged(int tier) {
		// A tier change rebuilds the main menu the same way a campaign change does.
		setupMenus();
	}

	/**
	 * Mode follows sign-in: 1 with a ModeManager registration when signed in, 0 otherwise.
	 */
	final void updateLoginMode() {
		if (AuthManager.isSignedIn()) {
			ModeManager.getInstance().setMode(1);
			ModeManager.getInstance().register(this);
		} else {
			ModeManager.getInstance().setMode(0);
		}
	}

	/**
	 * Saves the current tool's result bitmap against the session image, tagged with the contextual
	 * source and the collage origin. An effect tool also passes its effect asset as the campaign.
	 */
	@Override
	public void onSaveRequested() {
		Image image = SessionManager.getInstance().getImage();
		Bitmap bitmap = currentTool.getResultBitmap();
		CampaignSplash campaign = currentTool instanceof EffectTool ?
				((EffectTool) currentTool).getEffectAsset() : null;
		outputManager.setSource("contextual");
		outputManager.setCollage(fromCollage);
		outputManager.save(image, bitmap, 2, campaign);
	}

	@Override
	public void onLockChanged(boolean lock) {
		// The tool's lock request is passed straight to ViewController.
		ViewController.getInstance().setLocked(lock);
	}

	/**
	 * The user works a tool's controls; a campaign popup over them goes away.
	 */
	@Override
	public void onToolInteraction() {
		if (campaignPopup != null) campaignPopup.hideIfShowing();
	}
}
