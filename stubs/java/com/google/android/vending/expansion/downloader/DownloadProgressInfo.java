package com.google.android.vending.expansion.downloader;

/**
 * Stand-in for the Play APK expansion downloader library: how far a download has come.
 */
public class DownloadProgressInfo {
	
	public long mOverallTotal;		// bytes
	public long mOverallProgress;	// bytes
	public long mTimeRemaining;		// milliseconds
	public float mCurrentSpeed;		// kilobytes per second
}
