package com.calridor.express.tools;

import android.os.SystemClock;
import android.view.View;

/**
 * Wraps click listeners: a click that follows the last one within 300 ms is dropped, and every
 * click let through is reported to the callback before the listener runs.
 */
public class ClickHelper {
	private ClickCallback callback;
	private long lastClick = Long.MIN_VALUE / 2;

	public void setCallback(ClickCallback callback) {
		this.callback = callback;
	}

	public View.OnClickListener wrap(final View.OnClickListener listener) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				long now = SystemClock.uptimeMillis();
				if (now - lastClick < 300) return;
				lastClick = now;
				if (callback != null) callback.onClicked();
				listener.onClick(v);
			}
		};
	}
}
