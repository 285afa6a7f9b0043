package com.DalbeVel.leggiero;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * <p>
 * The app's expansion file download service, run by the downloader library.
 * </p>
 */
public class PHDDownloaderService extends DownloaderService {
}
