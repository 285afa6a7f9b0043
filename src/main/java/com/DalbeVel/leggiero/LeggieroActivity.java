package com.DalbeVel.leggiero;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

/**
 * <p>
 * Launcher activity: hands the app's folders to the engine and starts the expansion file check.
 * The input dialog's state lives here, read and written by LeggieroUtils.
 * </p>
 */
public class LeggieroActivity extends Activity {
	
	public static LeggieroActivity m_this;
	
	public static AlertDialog m_inputDialog;
	public static String m_inputDialogText = "";
	public static boolean m_isInputDialogCanceled = false;
	public static boolean m_isInputDialogOpenRequested = false;
	public static int m_inputDialogCloseWhenTouchOutside = 0;
	/**
	 * UTF-8 bytes of the text confirmed with OK; LeggieroUtilsTest shows it empty after Cancel.
	 */
	public static byte[] m_inputDialogTextByteArray = new byte[0];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static handle to the newest instance; each later onCreate overwrites it.
		m_this = this;
		
		new FileSystemHelper().InitializeHelper(this);
		
		// The download activity finishes by itself when the expansion file is already in place.
		startActivity(new Intent(this, LeggieroExpansionDownloadActivity.class));
	}
}
