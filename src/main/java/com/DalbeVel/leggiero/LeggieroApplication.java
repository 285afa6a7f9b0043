/*
 * Keeps the application context in a static field for code that has no context of its own, and
 * creates the analytics tracker on first request, then reuses it.
 */
package com.DalbeVel.leggiero;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * <p>
 * Application class keeping the application context and the analytics tracker.
 * </p>
 */
public class LeggieroApplication extends Application {
	
	private static Context appContext;
	private Tracker m_googleAnalyticsTracker;

 	@Override
 	public void onCreate() {
 		super.onCreate();
 		appContext = this.getApplicationContext();
 	}
 
 	/**
 	 * Synchronized so that two threads asking at once cannot each build a tracker. The tracker
 	 * configuration is found by its resource name at runtime.
 	 */
 	public synchronized Tracker getDefaultTracker() {
 		if (m_googleAnalyticsTracker == null) {
 			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
 
 			Resources r = this.getResources();
 			int globalTrackerXMLResource = r.getIdentifier("global_tracker", "xml", getPackageName());
 			m_googleAnalyticsTracker = analytics.newTracker(globalTrackerXMLResource);
 		}
 		return m_googleAnalyticsTracker;
 	}
 
 	/**
 	 * Returns null if called before onCreate has stored the context.
 	 */
 	public static Context getAppContext() {
 		return appContext;
 	}
}
