package com.calridor.banner;

/** Describes a banner to show: BannerFragment shows it under its name. */
public interface BannerSource {
	String getName();
}
