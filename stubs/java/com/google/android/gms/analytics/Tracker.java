package com.google.android.gms.analytics;

/**
 * Stand-in for Google Analytics' tracker: plain, it sends nothing.
 */
public class Tracker {
}
