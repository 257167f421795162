package com.calridor.express;

import android.os.Looper;

import org.robolectric.Shadows;

import java.time.Duration;

/** Lets background loads finish and runs what they post, with delayed runnables, on the main looper. */
public final class Settle {
	public static void run() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(30);
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
	}
}
