package com.calridor.express;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridor.express.ui.menu.CampaignMenuItem;
import com.calridor.express.ui.menu.MenuDimens;
import com.calridor.express.ui.menu.MenuNode;
import com.calridor.model.campaign.CampaignSplash;
import com.calridor.utilities.PreferenceUtils;

import java.util.List;

/**
 * Campaign info popup over the editor: the campaign's splash and name, above the campaign's menu
 * entry. A tap on it or Back hides it; on its own it shows once per campaign (see canShow).
 */
class CampaignPopup implements View.OnClickListener {
	private final CalridorExpressActivity activity;
	private LinearLayout view;
	private ImageView splash;
	private TextView title;
	private CampaignSplash campaign;
	private CampaignMenuItem node;

	CampaignPopup(CalridorExpressActivity activity) {
		this.activity = activity;
	}

	/** Adds the (hidden) popup view to the activity's content. */
	void start() {
		view = new LinearLayout(activity);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setBackgroundColor(0xE0202020);
		int pad = MenuDimens.buttonMargin * 2;
		view.setPadding(pad, pad, pad, pad);
		view.setOnClickListener(this);
		splash = new ImageView(activity);
		splash.setAdjustViewBounds(true);
		splash.setMaxHeight(MenuDimens.buttonWidth * 4);
		view.addView(splash);
		title = new TextView(activity);
		title.setTextColor(Color.WHITE);
		view.addView(title);
		view.setVisibility(View.GONE);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
						Gravity.BOTTOM | Gravity.LEFT));
	}

	boolean isShowing() {
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	void hide(boolean animate) {
		if (!isShowing()) return;
		if (animate) view.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
		view.setVisibility(View.GONE);
	}

	boolean hideIfShowing() {
		boolean showing = isShowing();
		hide(true);
		return showing;
	}

	/** Places the showing popup again, e.g. after rotation moved its anchor. */
	void onConfigChanged() {
		if (isShowing()) show(campaign, node);
	}

	/** Shows the campaign above its menu entry and records that it was shown. */
	void show(CampaignSplash campaign, CampaignMenuItem node) {
		this.campaign = campaign;
		this.node = node;
		Drawable drawable = campaign.loadDrawable(activity);
		splash.setImageDrawable(drawable);
		splash.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
		title.setText(campaign.getName());
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
		View anchor = node.createView(activity);
		int[] loc = new int[2];
		anchor.getLocationInWindow(loc);
		// Kept on screen when the entry lies beyond the scrolled bar's visible part.
		int width = ((View) view.getParent()).getWidth();
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
		params.leftMargin = Math.max(0, Math.min(loc[0], width - view.getMeasuredWidth()));
		params.bottomMargin = MenuDimens.bottomBarHeight;
		view.setLayoutParams(params);
		view.setVisibility(View.VISIBLE);
		view.bringToFront();
		PreferenceUtils.getPreferences(activity).edit().putBoolean(key(campaign), true).apply();
	}

	/** From the campaign's "campaign-info" item. */
	void showCampaign(CampaignMenuItem node) {
		show(node.getCampaign(), node);
	}

	@Override
	public void onClick(View v) {
		hide(true);
	}

	/** The main bar entry of the campaign, or null. */
	static CampaignMenuItem findNode(CampaignSplash campaign, List<MenuNode> nodes) {
		for (MenuNode node : nodes) {
			if (campaign != null && node instanceof CampaignMenuItem
					&& campaign.getId().equals(((CampaignMenuItem) node).getCampaign().getId())) {
				return (CampaignMenuItem) node;
			}
		}
		return null;
	}

	/** A campaign with a menu entry whose popup has not been shown yet. */
	static boolean canShow(MenuItemHandler handler, CampaignSplash campaign, CampaignMenuItem node) {
		return campaign != null && node != null
				&& !PreferenceUtils.getPreferences(handler.getContext()).getBoolean(key(campaign), false);
	}

	private static String key(CampaignSplash campaign) {
		return "campaign.popup.shown." + campaign.getId();
	}
}
