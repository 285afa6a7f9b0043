/*
 * Drives the expansion download screen with Robolectric against the downloader classes under
 * stubs. One test puts an expansion file where the download check looks and expects the screen to
 * finish at once without starting a service. The others start the screen with no file, run the
 * queued PHDDownloaderService by hand, register its binder, and feed states and progress into the
 * activity while reading its views. That DownloaderService answers every download start with
 * STATE_FAILED_UNLICENSED, so that state is what the screen shows first.
 */
package com.DalbeVel.leggiero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LeggieroExpansionDownloadActivityTest {
	
	/**
	 * The path matches Helpers.generateSaveFileName with getExpansionAPKFileName: <shared
	 * storage>/Android/obb/<package>/main.<versionCode>.<package>.obb. mkdirs is needed because
	 * createNewFile throws IOException when the parent folder is missing.
	 */
	private static File createExpansionFile(int versionCode) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(),
				"Android/obb/com.DalbeVel.leggiero/main." + versionCode + ".com.DalbeVel.leggiero.obb");
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file;
	}
	
	private static boolean launchFinishesAtOnce() {
		// setup runs create, start, postCreate, resume and visible, so isFinishing tells whether
		// the activity called finish during its launch.
		return Robolectric.buildActivity(LeggieroExpansionDownloadActivity.class).setup().get().isFinishing();
	}
	
	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
	
	@Test
	public void finishesAtOnceWhenAnExpansionFileIsInPlace() throws IOException {
		File installed = createExpansionFile(20002);
		assertTrue(launchFinishesAtOnce());
		assertTrue(LeggieroExpansionDownloadActivity.IsChecked());
		assertTrue(LeggieroExpansionDownloadActivity.IsExpansionFileExists());
		installed.delete();
		
		// With only a file for a second version code in place, the screen still finishes at once.
		createExpansionFile(3220001);
		assertTrue(launchFinishesAtOnce());
		// getNextStartedService gives null when no startService call is queued, so no download
		// service was started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}
	
	/**
	 * Launches the activity with no expansion file; the host runs the service that it started and
	 * binds it.
	 */
	private static LeggieroExpansionDownloadActivity launchWithService() {
		Application application = RuntimeEnvironment.getApplication();
		// The controller stops after create because the service start is already queued by then.
		// The binder has to be registered before the later lifecycle steps run.
		ActivityController<LeggieroExpansionDownloadActivity> controller = Robolectric.buildActivity(LeggieroExpansionDownloadActivity.class).create();
		Intent started = shadowOf(application).getNextStartedService();
		assertEquals(PHDDownloaderService.class.getName(), started.getComponent().getClassName());
		// Robolectric does not run started services by itself. The test builds
		// PHDDownloaderService from the queued intent and calls onStartCommand with flags 0 and
		// start id 1, which sets STATE_FAILED_UNLICENSED. It then takes the binder that a bind
		// would return.
		IBinder binder = Robolectric.buildService(PHDDownloaderService.class, started).create().startCommand(0, 1).get().onBind(started);
		// Registering the binder for the service's component makes the screen's bindService
		// connect to this service instance.
		shadowOf(application).setComponentNameAndServiceForBindService(started.getComponent(), binder);
		LeggieroExpansionDownloadActivity activity = controller.start().resume().visible().get();
		// Both Messengers deliver through handlers on the main looper. Idling it delivers the
		// client's update request and the service's reply with its current state.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}
	
	@Test
	public void screenFollowsTheDownloadService() {
		LeggieroExpansionDownloadActivity activity = launchWithService();
		// The licensing server's stand-in refuses.
		assertEquals(activity.getString(R.string.state_failed_unlicensed), text(activity.findViewById(R.id.statusText)));
		// While the state is this failure, the progress dashboard is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.downloaderDashboard).getVisibility());
		View pauseButton = activity.findViewById(R.id.pauseButton);
		// The pause button's label follows the state: it reads Resume here and Pause once the
		// state is downloading.
		assertEquals("Resume", text(pauseButton));
		
		View cellMessage = activity.findViewById(R.id.approveCellular);
		// Calling the client callback directly, as the message handler would, shows the cellular
		// approval message.
		activity.onDownloadStateChanged(IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION);
		assertEquals(View.VISIBLE, cellMessage.getVisibility());
		activity.findViewById(R.id.wifiSettingsButton).performClick();
		// The Wi-Fi settings button starts the system Wi-Fi settings screen.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		activity.findViewById(R.id.resumeOverCellular).performClick();
		// Approving cellular hides the message at once. After the looper runs, the service's reply
		// sets the status back to the unlicensed failure, because that DownloaderService reports
		// only that failure or a pause.
		assertEquals(View.GONE, cellMessage.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.state_failed_unlicensed), text(activity.findViewById(R.id.statusText)));
		
		activity.onDownloadStateChanged(IDownloaderClient.STATE_DOWNLOADING);
		assertEquals("Pause", text(pauseButton));
		// The click relabels the button at once, but the paused-by-request status appears only
		// after the service's reply is delivered.
		pauseButton.performClick();
		assertEquals("Resume", text(pauseButton));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.state_paused_by_request), text(activity.findViewById(R.id.statusText)));
		
		// Back does not close the screen in the downloading state, but the completed state
		// finishes it.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void progressShowsPercentFractionSpeedAndTime() {
		LeggieroExpansionDownloadActivity activity = launchWithService();
		DownloadProgressInfo progress = new DownloadProgressInfo();
		// Shifting by 20 multiplies by 1,048,576, so this is 150 MB of 600 MB, which is 25%.
		// Helpers prints both sizes as megabytes with two decimals.
		progress.mOverallProgress = 150L << 20;
		progress.mOverallTotal = 600L << 20;
		// Helpers.getSpeedString's one-decimal format turns 512 into 512.0, and the screen appends
		// KB/s.
		progress.mCurrentSpeed = 512f;
		// 65,000 ms is 65 seconds, that is 0 hours, 1 minute and 5 seconds, printed as 0:01:05
		// after the screen's prefix.
		progress.mTimeRemaining = 65000;
		activity.onDownloadProgress(progress);
		
		assertEquals("25%", text(activity.findViewById(R.id.progressAsPercentage)));
		assertEquals("150.00MB / 600.00MB", text(activity.findViewById(R.id.progressAsFraction)));
		assertEquals("512.0 KB/s", text(activity.findViewById(R.id.progressAverageSpeed)));
		assertEquals("Time remaining: 0:01:05", text(activity.findViewById(R.id.progressTimeRemaining)));
	}
}
