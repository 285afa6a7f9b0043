package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Stand-in for the Play APK expansion downloader library's download service, which the app's
 * service extends. Before a download it asks the Play licensing server, which cannot be reached
 * from here: its stand-in always refuses, so the state becomes STATE_FAILED_UNLICENSED and no
 * download begins.
 */
public abstract class DownloaderService extends Service {
	
	/**
	 * Unlike the library, no key, salt or alarm receiver methods are required of subclasses.
	 */
	private int mState = IDownloaderClient.STATE_IDLE;
	private int mFlags;
	private Messenger mClientMessenger;
	
	private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE_DOWNLOAD:
				setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
				break;
			case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
				startDownload();
				break;
			case DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS:
				mFlags = msg.arg1;
				break;
			case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
				mClientMessenger = msg.replyTo;
				setState(mState);
				break;
			}
		}
	});
	
	@Override
	public IBinder onBind(Intent intent) {
		return mServiceMessenger.getBinder();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startDownload();
		return START_NOT_STICKY;
	}
	
	private void startDownload() {
		// The licensing server's stand-in refuses every request.
		setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
	}
	
	private void setState(int state) {
		mState = state;
		if (mClientMessenger != null) {
			try {
				mClientMessenger.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
}
