/*
 * Handles taps in the popup menus. A tap on a disabled node does nothing, and a tap on an
 * unavailable node only reaches EffectMenuItem.onUnavailableClick. Any other tap either opens the
 * campaign popup for a "campaign-info" node or stores the node id as activeToolKey and starts the
 * tool built from that id. After either branch, analytics events are logged for adjustments and
 * for effects that belong to a campaign.
 */
package com.calridor.express;

import android.view.View;
import android.view.ViewGroup;

import com.calridor.express.ui.menu.CampaignMenuItem;
import com.calridor.express.ui.menu.EffectMenuItem;
import com.calridor.express.ui.menu.MenuNode;
import com.calridor.express.ui.menu.MenuPosition;
import com.calridor.express.ui.menu.PopupMenuListener;
import com.calridor.framework.EffectsManager;
import com.calridor.model.EffectInfo;
import com.calridor.model.campaign.CampaignSplash;

class MenuItemClickListener implements PopupMenuListener {

    final CalridorExpressActivity activity;

    MenuItemClickListener(CalridorExpressActivity calridorExpressActivity) {
        activity = calridorExpressActivity;
    }

    @Override
    public void onItemClick(ViewGroup group, View v, MenuPosition menu) {
        MenuNode tag = (MenuNode) v.getTag();
        // Disabled nodes are dropped before the availability check, so a disabled and unavailable
        // effect gets no onUnavailableClick either.
        if (!tag.isEnabled()) return;
        if (!tag.isAvailable()) {
            if (tag instanceof EffectMenuItem) {
                ((EffectMenuItem) tag).onUnavailableClick(activity);
            }
            return;
        }
        String key = tag.getId();
        if (key.equals("campaign-info")) {
            MenuNode parent = tag.getParent();
            if (parent != null) {
                activity.closeAllMenus();
                if (activity.campaignPopup != null) {
                    // The cast requires that the parent of every "campaign-info" node is a
                    // CampaignMenuItem.
                    CampaignMenuItem campaignItem = (CampaignMenuItem) parent;
                    activity.campaignPopup.showCampaign(campaignItem);
                    AnalyticsTracker.trackCampaignInfo(campaignItem.getCampaign().getName());
                }
            }
        } else {
            // The key is stored before the tool starts.
            activity.activeToolKey = key;
            activity.startTool(CalridorExpressActivity.createTool(key), tag, menu);
        }

        // This runs after both branches; only the tapped key counts, so a "campaign-info" tap
        // logs no adjustment.
        if (key.startsWith("adjustment")) {
            // This reads activity.currentTool after startTool has run for the tapped key.
            AnalyticsTracker.trackAdjustment(activity.currentTool.getTitle());
        }
        if ((tag instanceof EffectMenuItem)) {
            EffectMenuItem effectItem = (EffectMenuItem) tag;
            String name = effectItem.getEffectName();
            int id = effectItem.getEffectId();
            // The effect is looked up by both id and name, and campaign analytics fire only when
            // the effect has a campaign id and that id resolves to a splash.
            EffectInfo effect = EffectsManager.getInstance().findEffectInfo(id, name);
            if ((effect != null) && (effect.getCampaignId() != null)) {
                CampaignSplash campaign = EffectsManager.getInstance().getCampaignSplash(effect.getCampaignId());
                if (campaign != null) {
                    AnalyticsTracker.trackCampaignEffect(campaign.getName(), effectItem.getLabel());
                }
            }
        }
    }
}
