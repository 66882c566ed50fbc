/*
 * Gives the program one shared object that forwards start, page views and stop to the analytics
 * library's own tracker.
 */
package com.syledor.tapatalkautoguidefree.util;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * The program's one tracker; it passes each call on to the analytics service.
 */
public class CustomTracker {
	private static CustomTracker instance;
	private GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();

	/**
	 * Synchronized so that two threads calling it for the first time cannot create two instances.
	 */
	public static synchronized CustomTracker getInstance() {
		if (instance == null)
			instance = new CustomTracker();
		return instance;
	}

	public void start(String code, int interval, Context context) {
		tracker.start(code, interval, context);
	}

	public void trackPageView(String page) {
		tracker.trackPageView(page);
	}

	public void stop() {
		tracker.stop();
	}
}
