package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics (Google Play services, which no registry here serves): it makes
 * plain trackers that send nothing.
 */
public class GoogleAnalytics {
	
	public static GoogleAnalytics getInstance(Context context) {
		// A new object on each call, unlike the library's singleton.
		return new GoogleAnalytics();
	}
	
	public Tracker newTracker(int configResId) {
		return new Tracker();
	}
}
