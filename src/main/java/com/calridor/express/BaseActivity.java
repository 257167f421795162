package com.calridor.express;

import android.app.Activity;
import android.os.Bundle;

import com.calridor.utilities.PreferenceUtils;

/**
 * Base of the app's screens: gives them the event tracker, switched by the analytics setting.
 */
public class BaseActivity extends Activity {

    protected final AnalyticsTracker analytics = new AnalyticsTracker();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.setEnabled(PreferenceUtils.getPreferences(this).getBoolean("is.analytics.switch.on", true));
    }
}
