package com.calridor.model.campaign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

/** A downloaded campaign: its id, name, analytics name and splash image file. */
public class CampaignSplash {
	private final String id, name, trackingName;
	private final File splash;

	public CampaignSplash(String id, String name, String trackingName, File splash) {
		this.id = id;
		this.name = name;
		this.trackingName = trackingName;
		this.splash = splash;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTrackingName() {
		return trackingName;
	}

	/** The splash image, or null when its file cannot be read. */
	public Drawable loadDrawable(Context context) {
		Bitmap bitmap = BitmapFactory.decodeFile(splash.getPath());
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}
}
