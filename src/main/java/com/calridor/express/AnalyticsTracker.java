/*
 * Records app events as strings in a static list while tracking is on. Each track method passes
 * its parts to log, which joins them with '|'. For example, trackSize("photo", 640, 480) stores
 * "size|photo|640|480". setEnabled and log both lock the class, so a switch-off and its clearing
 * of the list cannot interleave with an add.
 */
package com.calridor.express;

import com.calridor.model.EffectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's event tracker. Events are kept in memory only, and only while the analytics switch
 * ("is.analytics.switch.on") is on; switching it off drops those kept.
 */
public class AnalyticsTracker {

    /**
     * Holds events in the order they were logged.
     */
    static final List<String> events = new ArrayList<String>();
    /**
     * Starts as true, so events are kept until setEnabled(false) is called.
     */
    private static boolean enabled = true;

    public static synchronized void setEnabled(boolean on) {
        enabled = on;
        if (!on) events.clear();
    }

    /** Keeps one event as its parts joined by '|'. */
    private static synchronized void log(Object... parts) {
        if (!enabled) return;
        StringBuilder event = new StringBuilder();
        for (Object part : parts) {
            // A separator goes only between parts, and a null part is written as "null".
            if (event.length() > 0) event.append('|');
            event.append(part);
        }
        events.add(event.toString());
    }

    public static void trackEvent(String event, String key, String value) {
        log(event, key, value);
    }

    public static void trackCampaign(String campaign) {
        log("campaign", campaign);
    }

    public static void trackMenu(String menu) {
        log("menu", menu);
    }

    public static void trackEffect(String campaignId) {
        log("effect", campaignId);
    }

    public static void trackOpen(String source, String photoPath, String photoName) {
        log("open", source, photoPath, photoName);
    }

    public static void trackSize(String name, int width, int height) {
        log("size", name, width, height);
    }

    public static void trackCampaignInfo(String campaign) {
        log("campaign-info", campaign);
    }

    public static void trackAdjustment(String title) {
        log("adjustment", title);
    }

    public static void trackCampaignEffect(String campaign, String label) {
        log("campaign-effect", campaign, label);
    }

    /**
     * Only looks up a title and logs nothing.
     */
    public static String getCategoryName(int categoryId) {
        return EffectItem.getCategoryTitle(categoryId);
    }

    public static void logEffectEvent(String event, String category, String effect, String fx) {
        log(event, category, effect, fx);
    }

    public static void logCampaignEvent(String event, String splash, String category, String effect, String fx) {
        // Inserts "campaign" as the second part, so the result is
        // event|campaign|splash|category|effect|fx.
        log(event, "campaign", splash, category, effect, fx);
    }
}
