/*
 * Lets the user pick one effect from a pack shown in a film strip, previews it over the image and
 * commits it at a chosen opacity. Choosing an index starts an asynchronous EffectTask on the
 * source bitmap. onTaskResult stores the rendered bitmap, which onDrawOverlay paints through the image
 * matrix at the current alpha. applyOperation and getResultBitmap wait up to ten seconds for an unfinished
 * task and then draw the effect at full size into the output bitmap; applyOperation also adds an
 * EffectOperation to the history. A selectedIndex of -1 means no effect is chosen.
 */
package com.calridor.express.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calridor.express.AnalyticsTracker;
import com.calridor.express.ui.FilmStripListener;
import com.calridor.express.ui.SimpleEffectFilmStrip;
import com.calridor.express.ui.menu.CampaignMenuItem;
import com.calridor.express.ui.menu.EffectMenuButton;
import com.calridor.express.ui.menu.EffectMenuItem;
import com.calridor.express.ui.menu.MenuNode;
import com.calridor.express.widget.EffectStripIndicator;
import com.calridor.express.widget.ValueTile;
import com.calridor.expresshl.R;
import com.calridor.framework.EffectTask;
import com.calridor.framework.EffectsListener;
import com.calridor.framework.EffectsManager;
import com.calridor.model.EffectDownload;
import com.calridor.model.EffectInfo;
import com.calridor.model.EffectItem;
import com.calridor.model.EffectPack;
import com.calridor.model.campaign.CampaignSplash;
import com.calridor.model.effect.Effect;
import com.calridor.operations.EffectOperation;
import com.calridor.utilities.CrashReporter;
import com.calridor.utilities.LogUtils;

import java.util.concurrent.TimeUnit;

public class EffectTool extends BaseTool implements FilmStripListener,
		EffectsListener
{
	/**
	 * Can be replaced by onEffectsUpdated once a campaign pack has finished updating.
	 */
	protected EffectPack effectPack;

	protected SimpleEffectFilmStrip filmStrip;

	/**
	 * Non-null only while a render is pending. onTaskResult clears it.
	 */
	private EffectTask effectTask;

	protected EffectStripIndicator indicator;

	/**
	 * Position in effectPack. -1 means nothing is selected; setupView and onReset set it to -1.
	 */
	protected int selectedIndex;

	/**
	 * The rendered effect at source size. Null until the first result arrives and after onDeactivated.
	 */
	private Bitmap effectBitmap;

	private final Paint paint = new Paint();

	/**
	 * Opacity applied with Paint.setAlpha, so it has meaning in 0..255. It is reset to 255 in
	 * setupView.
	 */
	protected int alpha;

	private ValueTile alphaTile;

	protected TextView favoriteButton;

	protected View previewButton;

	/**
	 * The menu entry the tool was opened from. A CampaignMenuItem turns on the campaign-specific
	 * paths.
	 */
	protected EffectMenuItem selectedItem;
	

	@Override
	protected int getLayoutResId()
	{
		return R.layout.base_tool;
	}
	

	/**
	 * The alpha tile may be missing from the layout. The favorite button, film strip, preview
	 * button and indicator are used without null checks.
	 */
	@Override
	public void setupView(View view, Bitmap bitmap, MenuNode item)
	{
		selectedIndex = -1;
		alpha = 255;

		alphaTile = (ValueTile) view.findViewById(R.id.alpha);
		if (alphaTile != null)
		{
			alphaTile.setOnActiveListener(this);
			alphaTile.setOnValueChangedListener(new AlphaChangeListener(this));
		}

		favoriteButton = (TextView) view.findViewById(R.id.favorite);
		favoriteButton.setOnClickListener(createClickHelper().wrap(
				new FavoriteClickListener(this)));

		filmStrip = (SimpleEffectFilmStrip) view
				.findViewById(R.id.effect_filmstrip);
		filmStrip.setListener(this);
		EffectMenuItem menuItem = (EffectMenuItem) item;
		setMenuItem(menuItem);

		previewButton = view.findViewById(R.id.effect_preview);
		if (previewButton instanceof EffectMenuButton)
		{
			String packName = EffectItem.getCategoryLabel(getAppContext(),
					menuItem.getCategoryId());
			((EffectMenuButton) previewButton).setLabel(packName);			
		}

		previewButton.setOnClickListener(createClickHelper().wrap(new PreviewClickListener(this)));						

		indicator = (EffectStripIndicator) view
				.findViewById(R.id.effect_indicator);
		
		toolMenu.setSelectedView(previewButton);
	}
	

	@Override
	public void onShow()
	{
		super.onShow();
		((ViewGroup) rootView).setClipChildren(true);
		showControls();
	}
	

	/**
	 * The result is at source size, so the matrix decides where it lands: the image matrix on
	 * screen, or identity for full-size output.
	 */
	private void drawEffect(Canvas canvas, RectF layerBounds, Matrix matrix)
	{
		if (effectBitmap != null)
		{
			paint.setAlpha(alpha);
			canvas.drawBitmap(effectBitmap, matrix, paint);
		}
	}
	

	@Override
	public void onDrawOverlay(Canvas canvas, boolean showHidden)
	{
		drawEffect(canvas, getViewBounds(), getImageMatrix());
	}
	

	/**
	 * Waits up to ten seconds for a pending render. On timeout or failure it cancels the task and
	 * returns without applying or logging.
	 */
	@Override
	protected void applyOperation()
	{
		if (effectTask != null
				&& effectTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			try
			{
				effectBitmap = effectTask.get(10000, TimeUnit.MILLISECONDS);
			}
			catch (Exception e)
			{
				cancelEffectTask();
				return;
			}
		}

		// With nothing selected, the output bitmap is left untouched and no history entry is
		// added.
		if (selectedIndex != -1)
		{
			Bitmap bitmap = createWorkingBitmap();
			Canvas fullSizeCanvas = new Canvas(bitmap);
			RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			drawEffect(fullSizeCanvas, bounds, new Matrix());
			setWorkingBitmap(bitmap);
			applyEffectOperation();
		}
		
		logEvent("apply");
	}
	

	@Override
	protected void onCancel()
	{
		cancelEffectTask();
		logEvent("cancel");
	}
	

	@Override
	protected void onDeactivated()
	{
		if (alphaTile != null)
		{
			alphaTile.setOnActiveListener(null);
			alphaTile.setOnValueChangedListener(null);
		}
		effectBitmap = null;
		invalidate();
	}
	

	@Override
	protected void onReset()
	{
		// Drops the rendered effect (there may be none yet), so onDrawOverlay shows only the image beneath;
		// no entry is selected and the opacity is full again.
		effectBitmap = null;
		selectedIndex = -1;
		filmStrip.setSelection(-1);
		alpha = 255;
		if (alphaTile != null) alphaTile.setValue(100, false);
		invalidate(getImageBounds());
	}

	@Override
	public boolean canSelect(int index)
	{
		return true;
	}
	

	@Override
	public void onSelect(int index)
	{
		setSelectedIndex(index);
		logEvent("select");
	}


	/**
	 * Choosing the index that is already selected does nothing, so no new render is started.
	 */
	protected void setSelectedIndex(int index)
	{
		if (selectedIndex != index)
		{			
			selectedIndex = index;
			
			startEffectTask();
			updateFavoriteState();
			updatePreviewState();
		}
	}
	
	@Override
	public void onDone()
	{
		// The progress indicator is hidden again by onTaskResult or cancelEffectTask.
		showWorking();
	}

	/**
	 * The listener is detached and the task dropped first. The result is kept only while the tool
	 * is still active.
	 */
	@Override
	public void onTaskResult(Bitmap result, Bitmap preview, boolean complete)
	{
		hideWorking();
		
		effectTask.setListener(null);
		effectTask = null;

		if (isActive())
		{
			effectBitmap = result;

			invalidate(getImageBounds());
		}
	}
	

	/**
	 * Any previous render is cancelled first. A chain of one effect is run on the source bitmap,
	 * and a negative index restores the unprocessed source as the preview.
	 */
	protected void startEffectTask()
	{		
		cancelEffectTask();		
		
		if (selectedIndex >=0)
		{			
			Effect effectToApply = effectPack.getItem(selectedIndex).getEffect();
			
			Effect[] chain = {effectToApply};				

			effectTask = new EffectTask(chain, true, false);
			effectTask.setListener(this);
			effectTask.execute(getSourceBitmap());		
		}
		else
		{
			setWorkingBitmap(getSourceBitmap());
		}

	}
	

	/**
	 * Records the pack item and alpha against the original image. It is called only after the
	 * check that an index is selected.
	 */
	protected void applyEffectOperation()
	{
		getOperationHistory().add(
				new EffectOperation(getAppContext(), getSourceBitmap(),
						effectPack.getItem(selectedIndex), alpha));
	}
	

	private void setMenuItem(EffectMenuItem item)
	{
		selectedItem = item;

		effectPack = item.getEffectPack();
		filmStrip.setEffectPack(effectPack);

		// A campaign item with a pending update starts that update. onEffectsUpdated later swaps
		// in the refreshed pack.
		if (item instanceof CampaignMenuItem
				&& ((CampaignMenuItem) item).isUpdatePending())
		{
			((CampaignMenuItem) item).startUpdate(getAppContext());
		}
	}
	

	/**
	 * cancel(true) allows a running task to be interrupted. The field keeps its reference.
	 */
	private void cancelEffectTask()
	{
		hideWorking();

		if (effectTask != null)
		{
			effectTask.cancel(true);
		}
	}
	

	protected void updateFavoriteState()
	{
		if (selectedIndex >= 0)
		{
			EffectItem item = effectPack.getItem(selectedIndex);
			favoriteButton.setSelected(item.isFavorite());
		}
	}
	

	protected void updatePreviewState()
	{
		if (selectedIndex >= 0)
		{
			EffectItem item = effectPack.getItem(selectedIndex);
			if (previewButton instanceof EffectMenuButton)
			{		
				((EffectMenuButton) previewButton).setLabel(item.getName());
				((EffectMenuButton) previewButton).setThumbEffect(item.getThumbEffect());
			}
			
			previewButton.setSelected(true);
		}
	}
	
	/**
	 * Pack-level data comes from the first item; an empty pack logs nothing. Nothing is logged
	 * when EffectsManager has no info for the pack. The effect name is included only when an index
	 * is selected, and a campaign event is added when the info has a campaign id and a splash
	 * exists for it.
	 */
	void logEvent(String eventName) 
	{			
		if (effectPack.size() == 0) return;
		EffectItem item = effectPack.getItem(0);
		String packName = item.getPackId();
		int packCategoryId = item.getCategoryId();
		
		String effectCategory = AnalyticsTracker.getCategoryName(packCategoryId);
		
		String effectName = null;
		
		EffectInfo info = EffectsManager.getInstance().findEffectInfo(packCategoryId, packName);
		if (info != null)
		{
			effectName = info.getName();
			
			EffectItem selectedEffect = null;
			
			if (selectedIndex >= 0)
			{
				selectedEffect = effectPack.getItem(selectedIndex);
			}
						
			String fxName = null;
			
			if (selectedEffect != null)
			{
				fxName = selectedEffect.getName();
			}
			
			AnalyticsTracker.logEffectEvent(eventName, effectCategory, effectName, fxName);
			
			if (info.getCampaignId() != null)
			{
				CampaignSplash splash = EffectsManager.getInstance().getCampaignSplash(info.getCampaignId());
		    	if (splash != null)
		    	{		    	
		    		AnalyticsTracker.logCampaignEvent(eventName,  splash.getName(), effectCategory, effectName, fxName);
		    	}
			}			
		}
	}
	

	@Override
	public void onModeChanged(int trackingControl)
	{
		super.onModeChanged(trackingControl);
		switch (trackingControl)
		{
			// Tracking states 1 and 2 hide the controls; any other state leaves them as they are.
			case 1:
			case 2:
				hideControls();
				break;
		}
	}
	

	public void hideControls()
	{
		favoriteButton.setVisibility(View.GONE);
		filmStrip.setVisibility(View.GONE);
		indicator.setVisibility(View.GONE);
		previewButton.setSelected(false);
	}
	

	protected void showControls()
	{
		resetTracking();
		toolMenu.reset();
		indicator.setVisibility(View.VISIBLE);

		// The favorite button appears only when the pack is non-empty and its first item can be
		// marked as a favourite.
		if (effectPack.size() != 0 && effectPack.getItem(0).canFavorite())
		{
			favoriteButton.setVisibility(View.VISIBLE);
		}
		else
		{
			favoriteButton.setVisibility(View.GONE);
		}

		filmStrip.setVisibility(View.VISIBLE);

		previewButton.setSelected(true);
	}
	

	@Override
	public void onHide()
	{
		super.onHide();
		hideControls();
		((ViewGroup) rootView).setClipChildren(false);
	}
	

	@Override
	protected void resetState()
	{
		super.resetState();
		hideControls();
	}
	

	@Override
	protected boolean hasShare()
	{
		return true;
	}
	

	@Override
	public String getTitle()
	{
		// An empty pack gives the title "Unknown".
		return effectPack.size() > 0 
				? EffectItem.getCategoryTitle(effectPack.getItem(0).getCategoryId())
				: "Unknown";
	}


	/**
	 * Reacts only to updates for the pack of the current campaign item. The header is updated for
	 * every status, but the pack is swapped only when the status is 1.
	 */
	public void onEffectsUpdated(EffectInfo info)
	{
		
		if (selectedItem instanceof CampaignMenuItem
				&& info.getPackId().equals(((CampaignMenuItem) selectedItem).getPackId()))
		{
			((EffectMenuButton) toolMenu.getHeaderView()).setEffectInfo(info);
			if (info.getStatus() == 1)
			{
				LogUtils.debug("EffectTool", "Pack Name: " + info.getName()
						+ " onEffectsUpdate");
				effectPack = info.getEffectPack();
				filmStrip.setEffectPack(effectPack);
			}
		}		
	}
	

	/**
	 * Shows in the header how far the update of the current campaign pack has come.
	 */
	public void onDownloadProgress(EffectDownload download)
	{
		if (selectedItem instanceof CampaignMenuItem
				&& download.getPackId().equals(((CampaignMenuItem) selectedItem).getPackId()))
		{
			((EffectMenuButton) toolMenu.getHeaderView()).setLabel(download.getProgress() + "%");
		}
	}
	

	/**
	 * Uses the same wait as applyOperation, but on failure it returns the output bitmap without the
	 * effect. No history entry is added.
	 */
	@Override
	public Bitmap getResultBitmap()
	{
		Bitmap bitmap = createWorkingBitmap();

		if (effectTask != null
				&& effectTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			try
			{
				effectBitmap = effectTask.get(10000, TimeUnit.MILLISECONDS);
			}
			catch (Exception e)
			{
				cancelEffectTask();
				return bitmap;
			}
		}

		if (selectedIndex != -1)
		{
			Canvas fullSizeCanvas = new Canvas(bitmap);
			RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			drawEffect(fullSizeCanvas, bounds, new Matrix());
		}

		return bitmap;
	}

	@Override
	protected void releaseViews()
	{	
		// Detaches first so the controls are hidden before the base dismissal runs.
		resetState();
		
		super.releaseViews();
	}
	

	/**
	 * Returns a splash only when an effect is selected, the menu item is a campaign item, and the
	 * manager's info for that pack has a campaign id.
	 */
	public CampaignSplash getEffectAsset()
	{
		if (selectedIndex < 0)
			return null;
		
		if (selectedItem instanceof CampaignMenuItem) 
		{
			CampaignMenuItem item = (CampaignMenuItem) selectedItem;
			
			String packName = item.getPackId();
			int categoryId = item.getCategoryId();
			
			EffectInfo info = EffectsManager.getInstance().findEffectInfo(categoryId, packName);
			
			if (info != null)
			{
				if (info.getCampaignId() != null)
				{
					return EffectsManager.getInstance().getCampaignSplash(info.getCampaignId());
				}
			}
		}
		
		return null;
	}
	

	@Override
	public String getCategory()
	{		
		// The category name is replaced with "campaign tile" when the pack's info carries a
		// campaign id.
		String categoryName = CrashReporter.getCategoryName(selectedItem
				.getCategoryId());
		
		if (selectedItem instanceof CampaignMenuItem) 
		{
			CampaignMenuItem item = (CampaignMenuItem) selectedItem;
				
			String packName = item.getPackId();
			int categoryId = item.getCategoryId();
			
			EffectInfo info = EffectsManager.getInstance().findEffectInfo(categoryId, packName);
			if (info != null)
			{					
				if (info.getCampaignId() != null)
				{
					categoryName = "campaign tile";
				}
			}
		}	
		return categoryName;
	}	
}
