package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.io.File;

/**
 * Stand-in for the Play APK expansion downloader library: the client's end of the link to the
 * download service, and the check that starts that service.
 */
public class DownloaderClientMarshaller {
	
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int DOWNLOAD_REQUIRED = 2;
	
	// The one message the service sends to its client: arg1 holds the new state.
	static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
	
	/**
	 * Hands the service's messages to the client on the main thread; connect binds the service
	 * and gives the client the service's Messenger.
	 */
	public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
		final Messenger clientMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Every message is taken as a state change; the library also dispatches progress.
				client.onDownloadStateChanged(msg.arg1);
			}
		});
		final ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				client.onServiceConnected(new Messenger(service));
			}
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		return new IStub() {
			@Override
			public void connect(Context context) {
				context.bindService(new Intent(context, serviceClass), connection, Context.BIND_AUTO_CREATE);
			}
			
			@Override
			public void disconnect(Context context) {
				context.unbindService(connection);
			}
			
			@Override
			public Messenger getMessenger() {
				return clientMessenger;
			}
		};
	}
	
	/**
	 * Answers NO_DOWNLOAD_REQUIRED when the main expansion file of the installed version is in
	 * place; otherwise starts the download service.
	 */
	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient, Class<?> serviceClass) throws NameNotFoundException {
		int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		String fileName = Helpers.generateSaveFileName(context, Helpers.getExpansionAPKFileName(context, true, versionCode));
		// Existence alone counts here; the library also checks file size.
		if (new File(fileName).exists()) {
			return NO_DOWNLOAD_REQUIRED;
		}
		context.startService(new Intent(context, serviceClass));
		return DOWNLOAD_REQUIRED;
	}
}
