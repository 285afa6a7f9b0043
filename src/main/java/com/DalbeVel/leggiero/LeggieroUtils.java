/*
 * Static helpers for device and time-zone details, a text input dialog and opening links, all
 * reaching the UI through the static LeggieroActivity.m_this. OpenInputDialog resets shared static
 * fields on LeggieroActivity and posts dialog creation to the UI thread. The dialog's state is
 * read back through IsOpenInputDialog, which returns 1 or 0, and GetInputDialogText, which returns
 * UTF-8 bytes, along with the m_isInputDialogCanceled flag.
 */
package com.DalbeVel.leggiero;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;
import java.util.TimeZone;

public class LeggieroUtils
{
	
	public static String GetTimeZoneName()
	{
		return TimeZone.getDefault().getID();
	}
	
	public static int GetTimeZoneOffsetInSec()
	{
		// The raw offset leaves out daylight saving; for a zone nine hours ahead, 32,400,000 ms
		// becomes 32400 seconds.
		return TimeZone.getDefault().getRawOffset() / 1000;
	}
	
	public static String GetDeviceName()
	{
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		
		// startsWith is case-sensitive. When the model already begins with the maker name, only
		// the capitalized model is returned; otherwise the capitalized maker is put before the
		// model, which is left unchanged.
		if(model.startsWith(manufacturer))
		{
			return _CapitalizePhrase(model);
		}
		else
		{
			return _CapitalizePhrase(manufacturer) + " " + model;
		}
	}
	
	public static String GetOSVersionString()
	{
		return Build.VERSION.RELEASE;
	}
	
	
	/**
	 * Uppercases the first letter of each word separated by whitespace, e.g. "samsung galaxy"
	 * gives "Samsung Galaxy". Leading non-letters do not use up the flag, so "1abc" gives "1Abc".
	 * Null and empty input are returned unchanged.
	 */
	private static String _CapitalizePhrase(String phrase)
	{
	    if(phrase == null || phrase.length() == 0)
		{
	        return phrase;
		}

	    char[] chars = phrase.toCharArray();
	    boolean upcaseNext = true;
	    StringBuilder sb = new StringBuilder();

	    for(char c : chars)
	    {
	        // Whitespace also enters this branch; uppercasing it changes nothing, but it re-arms
	        // upcaseNext for the next word, while a letter clears it.
	        if((upcaseNext && Character.isLetter(c)) || Character.isWhitespace(c))
	        {
	            c = Character.toUpperCase(c);
	            upcaseNext = Character.isWhitespace(c);
	        }
	        sb.append(c);
	    }
	    
	    return sb.toString();
	}
	
	
	public static void OpenInputDialog(final String title, final String hintString, final String okString, final String cancelString)
	{
        android.util.Log.i("LeggieroActivity", "Open Input Dialog");
        
		// Shared state is reset and the request flag raised before posting, so IsOpenInputDialog
		// already reports 1 while the UI thread has not yet created the dialog.
		LeggieroActivity.m_inputDialogText = "";
		LeggieroActivity.m_isInputDialogCanceled = false;
		LeggieroActivity.m_isInputDialogOpenRequested = true;
		LeggieroActivity.m_inputDialogCloseWhenTouchOutside = 1;
		
		android.util.Log.i("LeggieroActivity", "Open Input Dialog try Run ui thread Start");
		
        // Views and dialogs are built on the UI thread; this method returns at once, before the
        // dialog is shown.
        LeggieroActivity.m_this.runOnUiThread(new Runnable() {
          @Override
          public void run() 
          {
      		Context context = LeggieroActivity.m_this.getApplicationContext();
    		Resources r = context.getResources();
    		
    		// Layout and view ids are resolved by name at runtime.
    		int input_dialog = r.getIdentifier("input_dialog", "layout", context.getPackageName());
    		int layout_root = r.getIdentifier("layout_root", "id", context.getPackageName());
    		int editTextDialogUserInput = r.getIdentifier("editTextDialogUserInput", "id", context.getPackageName());
    		
        	Log.i("Moderato", "Open Input Dialog Run ui thread Start");
        	
	  		LayoutInflater li = (LayoutInflater) LeggieroActivity.m_this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      
	  		View promptsView = li.inflate(input_dialog, (ViewGroup) LeggieroActivity.m_this.findViewById(layout_root));
			
			final EditText userInput = (EditText)promptsView
					.findViewById(editTextDialogUserInput);
				
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					LeggieroActivity.m_this);
			
			alertDialogBuilder.setView(promptsView);
			
			userInput.performClick();
			userInput.requestFocus();
		
			alertDialogBuilder
					.setCancelable(true)
					.setPositiveButton(okString,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// OK stores the typed text and clears the static dialog
									// reference, which lets IsOpenInputDialog drop to 0.
									LeggieroActivity.m_inputDialogText = userInput.getText().toString();
									LeggieroActivity.m_isInputDialogCanceled = false;
										if(LeggieroActivity.m_inputDialog != null) {
											LeggieroActivity.m_inputDialog.cancel();
											LeggieroActivity.m_inputDialog = null;
										}
								}
							})
					.setNegativeButton(cancelString,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Cancel empties the text and marks the result as canceled.
									LeggieroActivity.m_inputDialogText = "";
									LeggieroActivity.m_isInputDialogCanceled = true;
										if(LeggieroActivity.m_inputDialog != null) {
											LeggieroActivity.m_inputDialog.cancel();
											LeggieroActivity.m_inputDialog = null;
										}
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							// Also runs on back or touch-outside, which leave the text empty and
							// m_isInputDialogCanceled false, as set at open.
							if(LeggieroActivity.m_inputDialog != null) {
								LeggieroActivity.m_inputDialog = null;
							}
						}
					});
		
			Log.i("Moderato", "Open Input Dialog Show Start");
			
			LeggieroActivity.m_inputDialog = alertDialogBuilder.create();
			
			// Cleared only once the dialog object exists, so m_inputDialog takes over keeping
			// IsOpenInputDialog at 1.
			LeggieroActivity.m_isInputDialogOpenRequested = false;
			
			LeggieroActivity.m_inputDialog.setTitle(title);
			// Asks for the soft keyboard along with the dialog; showSoftInput below repeats the
			// request for the text field.
			LeggieroActivity.m_inputDialog.getWindow().setSoftInputMode(
	                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			LeggieroActivity.m_inputDialog.show();
		
			InputMethodManager imm = (InputMethodManager) LeggieroActivity.m_this.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(userInput, InputMethodManager.SHOW_IMPLICIT);
			Log.i("Leggeiro", "Open Input Dialog Show Complete");
          }
		});
		
        Log.i("Leggeiro", "Open Input Dialog End");
	}
	
	public static int IsOpenInputDialog()
	{
        if(LeggieroActivity.m_isInputDialogOpenRequested || LeggieroActivity.m_inputDialog != null) {
        	return 1;
        }
		else {
        	return 0;
		}
	}
	
	public static byte[] GetInputDialogText()
	{
		try {
			// Encoded on every call; if encoding throws, the array from the previous call is
			// returned.
			LeggieroActivity.m_inputDialogTextByteArray = LeggieroActivity.m_inputDialogText.getBytes("UTF-8");
		} catch (Exception e) {
            android.util.Log.i("Leggeiro", "GetInputDialogText encoding failed.");
		}
		return LeggieroActivity.m_inputDialogTextByteArray;
	}
	
	public static void OpenURLByPage(final String title, final String backToGameName, final String url)
	{
  		// The URL and back-button label are handed over through static fields on URLActivity, set
  		// before that activity is started.
  		URLActivity.m_url = url;
  		URLActivity.m_backButtonName = backToGameName;
		Intent intent = new Intent(LeggieroActivity.m_this, URLActivity.class);
		LeggieroActivity.m_this.startActivity(intent);
	}
	
	public static int CanOpenURL(final String url)
	{
	    // Returns 1 when at least one installed activity can handle a VIEW intent for the URL,
	    // else 0.
	    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    PackageManager packageManager = LeggieroActivity.m_this.getApplicationContext().getPackageManager();
	    List<ResolveInfo> list = packageManager.queryIntentActivities(browserIntent, 0);
	    return list.size() > 0 ? 1 : 0;
	}
	
	public static void OpenURL(final String url)
	{
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		LeggieroActivity.m_this.startActivity(i);
	}
}
