/*
 * Checks at startup whether the main expansion file is present; if it is not, starts the expansion
 * downloader service and shows its progress until the file is complete. onCreate first calls
 * expansionFilesDelivered, which passes the found file path to the native library. Only when no
 * file is found does it start the service and build the download UI. It also sets
 * mIsDownloadNeeded, which onStart reads to finish at once when there is nothing to download. The
 * service reports back through onServiceConnected, onDownloadStateChanged and onDownloadProgress,
 * while the two static flags record whether the check ran and whether a file was found.
 */
package com.DalbeVel.leggiero;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Messenger;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.File;

public class LeggieroExpansionDownloadActivity extends Activity implements IDownloaderClient 
{
	// load the runtime library
	static {
		System.loadLibrary("leggieroapp_android");
	}
	
	
	/**
	 * Created only in initializeDownloadUI, so it stays null when no download is needed, and
	 * onStart and onStop then skip the connect and disconnect calls.
	 */
	private IStub mDownloaderClientStub;
	private TextView mStatusText;
	private TextView mProgressFraction;
	private TextView mProgressPercent;
	private TextView mAverageSpeed;
	private TextView mTimeRemaining;
	private ProgressBar mPB;
	private View mDashboard;
	private View mCellMessage;
	private Button mPauseButton;
	private Button mWiFiSettingsButton;
	/**
	 * Null until onServiceConnected runs.
	 */
	private IDownloaderService mRemoteService;
	/**
	 * Last state shown in mStatusText; setState compares against it so that the status text is
	 * only reset when the state really changes.
	 */
	private int mState;
	/**
	 * Mirrors the pause button label: true means the button reads resume, and a click asks the
	 * service to continue.
	 */
	private boolean mStatePaused;
	private boolean mIsDownloadNeeded;
	
	
	/**
	 * Set to true by every branch of onCreate, including the one where starting the service
	 * throws.
	 */
	private static boolean msIsChecked = false;
	/**
	 * Set only when expansionFilesDelivered finds a file; stays false if none of the candidate
	 * files exists.
	 */
	private static boolean msIsExpansionFileExistConfirmed = false;
	
	public static boolean IsChecked() { return msIsChecked; }
	public static boolean IsExpansionFileExists() { return msIsExpansionFileExistConfirmed; }
	

	/**
	 * Connect the stub to our service on start.
	 */
	@Override
	protected void onStart() 
	{
		if (null != mDownloaderClientStub) {
			mDownloaderClientStub.connect(this);
		}
		super.onStart();
		
		// mIsDownloadNeeded was decided in onCreate: when the file was already present, when the
		// service reported nothing to do, or when starting it threw, the activity closes right
		// after starting.
		if(!mIsDownloadNeeded) {
			finish();
		}
	}

	
	/**
	 * Disconnect the stub from our service on stop
	 */
	@Override
	protected void onStop() 
	{
		if (null != mDownloaderClientStub) {
			mDownloaderClientStub.disconnect(this);
		}
		
		super.onStop();
	}


	/**
	 * Critical implementation detail. In onServiceConnected we create the
	 * remote service and marshaler. This is how we pass the client information
	 * back to the service so the client can be properly notified of changes. We
	 * must do this every time we reconnect to the service.
	 */
	@Override
	public void onServiceConnected(Messenger m) 
	{
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}


	/**
	 * The download state should trigger changes in the UI --- it may be useful
	 * to show the state as being indeterminate at times.
	 */
	@Override
	public void onDownloadStateChanged(int newState) {
		// Status text is updated first; the switch then picks dashboard and cell-message
		// visibility, progress bar mode and the pause label for the new state.
		setState(newState);
		boolean showDashboard = true;
		boolean showCellMessage = false;
		boolean paused;
		boolean indeterminate;
		switch (newState)
		{
		case IDownloaderClient.STATE_IDLE:
			// STATE_IDLE means the service is listening, so it's
			// safe to start making calls via mRemoteService.
			paused = false;
			indeterminate = true;
			break;
		case IDownloaderClient.STATE_CONNECTING:
		case IDownloaderClient.STATE_FETCHING_URL:
			showDashboard = true;
			paused = false;
			indeterminate = true;
			break;
		case IDownloaderClient.STATE_DOWNLOADING:
			paused = false;
			showDashboard = true;
			indeterminate = false;
			break;
			
		// Any failure hides the dashboard and marks the button paused, so a click would ask the
		// service to continue.
		case IDownloaderClient.STATE_FAILED_CANCELED:
		case IDownloaderClient.STATE_FAILED:
		case IDownloaderClient.STATE_FAILED_FETCHING_URL:
		case IDownloaderClient.STATE_FAILED_UNLICENSED:
			paused = true;
			showDashboard = false;
			indeterminate = false;
			break;
			
		// Downloading over mobile data needs the user's consent, so the dashboard is swapped for
		// the cell message, whose button grants it.
		case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
		case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
			showDashboard = false;
			paused = true;
			indeterminate = false;
			showCellMessage = true;
			break;
			
		// These paused states leave showDashboard at its initial true, so progress stays visible.
		case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
			paused = true;
			indeterminate = false;
			break;
			
		case IDownloaderClient.STATE_PAUSED_ROAMING:
		case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
			paused = true;
			indeterminate = false;
			break;
			
		// On completion the file is looked up again so that its path reaches the native library,
		// then the activity closes; returning here skips the view updates below.
		case IDownloaderClient.STATE_COMPLETED:
			mIsDownloadNeeded = false;
			expansionFilesDelivered();
			finish();
			return;
		// Unknown states show an indeterminate bar with the button labelled resume.
		default:
			paused = true;
			indeterminate = true;
			showDashboard = true;
		}
		
		int newDashboardVisibility = showDashboard ? View.VISIBLE : View.GONE;
		if (mDashboard.getVisibility() != newDashboardVisibility)
		{
			mDashboard.setVisibility(newDashboardVisibility);
		}
		
		int cellMessageVisibility = showCellMessage ? View.VISIBLE : View.GONE;
		if (mCellMessage.getVisibility() != cellMessageVisibility) {
			mCellMessage.setVisibility(cellMessageVisibility);
		}
		
		mPB.setIndeterminate(indeterminate);
		setButtonPausedState(paused);
	}


	/**
	 * Sets the state of the various controls based on the progressinfo object
	 * sent from the downloader service.
	 */
	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) 
	{
		Context context = getApplicationContext();
		Resources r = context.getResources();
		
		// Label formats are resolved by resource name at runtime and filled with the speed and
		// remaining-time strings from the downloader helpers.
		mAverageSpeed.setText(
				getString(	r.getIdentifier("kilobytes_per_second", "string", context.getPackageName()), 
							Helpers.getSpeedString(progress.mCurrentSpeed)));
		
		mTimeRemaining.setText(
				getString(	r.getIdentifier("time_remaining", "string", context.getPackageName()),
							Helpers.getTimeRemaining(progress.mTimeRemaining)));

		// The progress bar takes int values, so both byte counts are divided by 256 to keep large
		// totals in range: 1,073,741,824 total bytes become a max of 4,194,304, and half of that
		// downloaded gives 2,097,152.
		mPB.setMax((int) (progress.mOverallTotal >> 8));
		mPB.setProgress((int) (progress.mOverallProgress >> 8));
		// Percent uses the full byte counts, multiplying before dividing so integer division does
		// not cut the fraction off first, e.g. 536,870,912 * 100 / 1,073,741,824 = 50.
		mProgressPercent.setText(Long.toString(progress.mOverallProgress * 100 / progress.mOverallTotal) + "%");
		mProgressFraction.setText(Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal));
	}
	
	private void setState(int newState) 
	{
		if (mState != newState) 
		{
			mState = newState;
			mStatusText.setText(Helpers.getDownloaderStringResourceIDFromState(newState));
		}
	}

	private void setButtonPausedState(boolean paused)
	{
		Context context = getApplicationContext();
		Resources r = context.getResources();
		
		int text_button_resume = r.getIdentifier("text_button_resume", "string", context.getPackageName());
		int text_button_pause = r.getIdentifier("text_button_pause", "string", context.getPackageName());
		
		// Flag and label change together: when paused the button reads resume, otherwise pause.
		mStatePaused = paused;
		int stringResourceID = paused ? text_button_resume : text_button_pause;
		mPauseButton.setText(stringResourceID);
	}
	
	/**
	 * Passes the expansion file path to the native library; an empty string is sent when no file
	 * is found.
	 */
	private native void SetExpansionFilePath(String dataPath);
	
	boolean expansionFilesDelivered() 
	{
		boolean fileDelivered = true;

		Context context = getApplicationContext();
		
		// Default used only if the package lookup below throws; otherwise it is replaced by the
		// installed version code.
		int versionCode = 20002;
		
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			
			versionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		// Builds the main expansion file name for this version code and resolves it to its full
		// path on storage, then tests whether that file exists.
		String mainBundleFileName = Helpers.getExpansionAPKFileName(this, true, versionCode);
		String fileName = Helpers.generateSaveFileName(this, mainBundleFileName);

		// Fall back to the expansion files of known earlier versions
		File bundleFile = new File(fileName);
		// Candidates are tried in a fixed order, the installed version first, and the first
		// existing file wins; each branch that finds a file sends its path and sets the static
		// flag.
		if (!bundleFile.exists())
		{
			versionCode = 20001;
			
			mainBundleFileName = Helpers.getExpansionAPKFileName(this, true, versionCode);
			fileName = Helpers.generateSaveFileName(this, mainBundleFileName);
			bundleFile = new File(fileName);
			
			if (!bundleFile.exists())
			{
				versionCode = 3220001;
				
				mainBundleFileName = Helpers.getExpansionAPKFileName(this, true, versionCode);
				fileName = Helpers.generateSaveFileName(this, mainBundleFileName);
				bundleFile = new File(fileName);

				if (!bundleFile.exists())
				{
					versionCode = 6420001;
					
					mainBundleFileName = Helpers.getExpansionAPKFileName(this, true, versionCode);
					fileName = Helpers.generateSaveFileName(this, mainBundleFileName);
					bundleFile = new File(fileName);
					
					// None of the candidates exists, so the native side gets an empty path, the
					// method returns false and msIsExpansionFileExistConfirmed keeps its value.
					if (!bundleFile.exists()) 
					{
						SetExpansionFilePath("");
						fileDelivered = false;
					}
				}

				// Still true here when either of the last two candidates was found, and fileName
				// then holds that candidate's path.
				if(fileDelivered)
				{
					SetExpansionFilePath(fileName);
					msIsExpansionFileExistConfirmed = true;
				}
			}
			else
			{
				SetExpansionFilePath(fileName);
				msIsExpansionFileExistConfirmed = true;
			}
		}
		else
		{
			SetExpansionFilePath(fileName);
			msIsExpansionFileExistConfirmed = true;
		}
		
		return fileDelivered;
	}
	
	/**
	 * Must run before onStart so that the stub exists when onStart connects it; the layout and
	 * every view are looked up by resource name.
	 */
	private void initializeDownloadUI()
	{
		Context context = getApplicationContext();
		Resources r = context.getResources();
		
		mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, PHDDownloaderService.class);
        setContentView(r.getIdentifier("downloader_ui", "layout", context.getPackageName()));
        

        mPB = (ProgressBar) findViewById(r.getIdentifier("progressBar", "id", context.getPackageName()));
        
        mStatusText = (TextView) findViewById(r.getIdentifier("statusText", "id", context.getPackageName()));
        mProgressFraction = (TextView) findViewById(r.getIdentifier("progressAsFraction", "id", context.getPackageName()));
        mProgressPercent = (TextView) findViewById(r.getIdentifier("progressAsPercentage", "id", context.getPackageName()));
        mAverageSpeed = (TextView) findViewById(r.getIdentifier("progressAverageSpeed", "id", context.getPackageName()));
        mTimeRemaining = (TextView) findViewById(r.getIdentifier("progressTimeRemaining", "id", context.getPackageName()));
        mDashboard = findViewById(r.getIdentifier("downloaderDashboard", "id", context.getPackageName()));
        mCellMessage = findViewById(r.getIdentifier("approveCellular", "id", context.getPackageName()));
        mPauseButton = (Button) findViewById(r.getIdentifier("pauseButton", "id", context.getPackageName()));
        mWiFiSettingsButton = (Button) findViewById(r.getIdentifier("wifiSettingsButton", "id", context.getPackageName()));

        
        // The label flips at once on a click rather than waiting for the service, and mStatePaused
        // decides whether to ask for pause or continue.
        mPauseButton.setOnClickListener(
        		new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// mRemoteService is set only once the service connects; a click before
						// that does nothing.
						if (null == mRemoteService) {
							return;
						}
						if (mStatePaused) {
							mRemoteService.requestContinueDownload();
						} else {
							mRemoteService.requestPauseDownload();
						}
						setButtonPausedState(!mStatePaused);
					}
				});
        
        
        mWiFiSettingsButton.setOnClickListener(
        		new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// Opens the system Wi-Fi settings so the user can turn on Wi-Fi instead of
						// approving mobile data.
						startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
					}
				});
        
        
        Button resumeOnCell = (Button) findViewById(r.getIdentifier("resumeOverCellular", "id", context.getPackageName()));
        resumeOnCell.setOnClickListener(
        		new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// Allows mobile data for this download before resuming, then hides the
						// consent message.
						mRemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
						mRemoteService.requestContinueDownload();
						mCellMessage.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The file check runs first; only a missing file leads on to the download service.
		boolean isFileReady = expansionFilesDelivered();
		
		if(!isFileReady) 
		{
			msIsChecked = true;
			
			try 
			{
				Intent launchIntent = getIntent();
				// A fresh intent for this activity copies the launching action and categories so
				// that the notification reopens it the same way; CLEAR_TOP brings an existing
				// instance to the front instead of stacking another one.
				Intent intentToLaunchThisActivityFromNotification = new Intent(this, this.getClass());
				intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

				if (launchIntent.getCategories() != null) {
					for (String category : launchIntent.getCategories()) {
						intentToLaunchThisActivityFromNotification.addCategory(category);
					}
				}

				// Build PendingIntent used to open this activity from
				// Notification
				PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT);

				// Request to start the download
				int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent, PHDDownloaderService.class);
				
				// NO_DOWNLOAD_REQUIRED means the service found nothing to fetch, so no UI is built
				// and onStart finishes the activity; any other result shows the download screen.
				if (startResult == DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) 
				{
					msIsChecked = true;
					mIsDownloadNeeded = false;
				} 
				else 
				{
					mIsDownloadNeeded = true;
					initializeDownloadUI();
				}
			} 
			catch (PackageManager.NameNotFoundException e) 
			{
				// After this exception mIsDownloadNeeded stays false and no UI is built, so
				// onStart closes the activity.
				e.printStackTrace();
			}
		} 
		else 
		{
			msIsChecked = true;
			mIsDownloadNeeded = false;
		}
	}


	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}

	@Override
	public void onBackPressed() 
	{
		// Back sends the whole task to the background instead of finishing this activity.
		moveTaskToBack(true);
	}
}
