/*
 * Tests LeggieroUtils' static helpers with Robolectric. They cover device and time-zone facts read
 * from shadowed Build values and the default zone, and the text input dialog whose state sits in
 * LeggieroActivity's static fields. They also cover the in-app URL page and opening links in
 * another app. The tests that use dialogs or pages launch LeggieroActivity first.
 */
package com.DalbeVel.leggiero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class LeggieroUtilsTest {
	
	/**
	 * The default time zone is shared by the whole JVM, so it is saved here and restored after
	 * each test. This keeps deviceFacts' Seoul setting out of other tests.
	 */
	private final TimeZone m_defaultTimeZone = TimeZone.getDefault();
	
	@After
	public void restoreTimeZone() {
		TimeZone.setDefault(m_defaultTimeZone);
	}
	
	private static LeggieroActivity launch() {
		return Robolectric.buildActivity(LeggieroActivity.class).setup().get();
	}
	
	@Test
	public void deviceFacts() {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
		assertEquals("Asia/Seoul", LeggieroUtils.GetTimeZoneName());
		// Seoul is UTC+9 with no daylight saving, so 9 × 3600 = 32400 seconds.
		assertEquals(32400, LeggieroUtils.GetTimeZoneOffsetInSec());
		
		ShadowBuild.setManufacturer("samsung");
		ShadowBuild.setModel("SM-G900");
		// The manufacturer is capitalized and put before the model. When the model already starts
		// with the manufacturer, it is not repeated, and each word is capitalized, as the next
		// case shows.
		assertEquals("Samsung SM-G900", LeggieroUtils.GetDeviceName());
		ShadowBuild.setModel("samsung galaxy s5");
		assertEquals("Samsung Galaxy S5", LeggieroUtils.GetDeviceName());
		
		ShadowBuild.setVersionRelease("15");
		assertEquals("15", LeggieroUtils.GetOSVersionString());
	}
	
	private static AlertDialog openInputDialog() {
		LeggieroUtils.OpenInputDialog("Name", "hint", "OK", "Cancel");
		// IsOpenInputDialog answers with an int, 1 while the dialog is open and 0 once it has
		// closed.
		assertEquals(1, LeggieroUtils.IsOpenInputDialog());
		return ShadowAlertDialog.getLatestAlertDialog();
	}
	
	private static void idle() {
		// AlertDialog hands button clicks and dismissal to a handler on the main looper, so their
		// effects show only after the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	@Test
	public void inputDialogKeepsTextOnlyOnOk() {
		LeggieroActivity activity = launch();
		
		AlertDialog dialog = openInputDialog();
		assertEquals("Name", shadowOf(dialog).getTitle().toString());
		// Finds the dialog's text field by its resource name in the app's package.
		int editText = activity.getResources().getIdentifier("editTextDialogUserInput", "id", activity.getPackageName());
		((EditText) dialog.findViewById(editText)).setText("Jürgen 한");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The text comes back as UTF-8 bytes. Here 8 characters become 11 bytes, since ü takes two
		// bytes and 한 takes three.
		assertArrayEquals("Jürgen 한".getBytes(StandardCharsets.UTF_8), LeggieroUtils.GetInputDialogText());
		assertFalse(LeggieroActivity.m_isInputDialogCanceled);
		assertEquals(0, LeggieroUtils.IsOpenInputDialog());
		
		// Cancel leaves an empty array rather than the earlier text and sets the canceled flag.
		openInputDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(0, LeggieroUtils.GetInputDialogText().length);
		assertTrue(LeggieroActivity.m_isInputDialogCanceled);
		assertEquals(0, LeggieroUtils.IsOpenInputDialog());
		
		// A touch outside the dialog cancels it.
		openInputDialog().cancel();
		idle();
		// Cancelling the dialog also marks it as closed.
		assertEquals(0, LeggieroUtils.IsOpenInputDialog());
	}
	
	@Test
	public void urlPageShowsPageAndGoesBackToGame() {
		LeggieroActivity activity = launch();
		// Drains the download screen's intent queued by onCreate, so the next intent read is the
		// one OpenURLByPage starts.
		shadowOf(activity).getNextStartedActivity();
		
		LeggieroUtils.OpenURLByPage("Notice", "Back to game", "https://example.com/notice");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(URLActivity.class.getName(), intent.getComponent().getClassName());
		
		// Building the page from the captured intent runs URLActivity.onCreate, which reads the
		// statics that OpenURLByPage set.
		URLActivity page = Robolectric.buildActivity(URLActivity.class, intent).setup().get();
		// The content view's only child is the layout built by onCreate, with the button at index
		// 0 and the web view at index 1.
		ViewGroup layout = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		Button back = (Button) layout.getChildAt(0);
		// Robolectric's WebView fetches nothing; its shadow only records the last URL passed to
		// loadUrl.
		assertEquals("https://example.com/notice", shadowOf((WebView) layout.getChildAt(1)).getLastLoadedUrl());
		assertEquals("Back to game", back.getText().toString());
		back.performClick();
		// The back button finishes the page activity.
		assertTrue(page.isFinishing());
	}
	
	@Test
	public void externalLinksNeedAViewer() {
		LeggieroActivity activity = launch();
		String url = "https://example.com/";
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// No app is registered for the ACTION_VIEW intent yet, so CanOpenURL answers 0.
		assertEquals(0, LeggieroUtils.CanOpenURL(url));
		
		// Robolectric's package manager resolves nothing unless told to. This registers one
		// handler for exactly this intent, which makes CanOpenURL answer 1.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, new ResolveInfo());
		assertEquals(1, LeggieroUtils.CanOpenURL(url));
		
		// Drains the intent queued by launch so that only OpenURL's intent is read next.
		shadowOf(activity).getNextStartedActivity();
		LeggieroUtils.OpenURL(url);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(url, started.getDataString());
	}
}
