package com.calridor.framework;

import android.content.Context;

import com.calridor.express.AnalyticsTracker;

/** The user's tier (mode): 0 signed out, 1 signed in. A change is reported to the listener. */
public class ModeManager {
	private static final ModeManager instance = new ModeManager();
	private int mode;
	private RefreshListener listener;

	public static ModeManager getInstance() {
		return instance;
	}

	public int getMode() {
		return mode;
	}

	public void setListener(RefreshListener listener) {
		this.listener = listener;
	}

	public void setMode(int mode) {
		if (mode != this.mode) {
			this.mode = mode;
			if (listener != null) listener.onTierChanged(mode);
		}
	}

	/** Registers the signed-in user's tier with the analytics. */
	public void register(Context context) {
		AnalyticsTracker.trackEvent("tier", "register", String.valueOf(mode));
	}
}
