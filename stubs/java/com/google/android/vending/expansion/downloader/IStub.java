package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

/**
 * Stand-in for the Play APK expansion downloader library: a client's connection to the download
 * service.
 */
public interface IStub {
	
	void connect(Context context);
	
	void disconnect(Context context);
	
	Messenger getMessenger();
}
