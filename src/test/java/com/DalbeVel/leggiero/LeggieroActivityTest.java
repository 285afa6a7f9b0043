/*
 * Runs LeggieroActivity through create, start and resume with Robolectric and checks what onCreate
 * leaves behind. That is the static m_this, a non-null application context, Doc and Data folders
 * under the internal files folder, and an intent for the expansion download screen.
 */
package com.DalbeVel.leggiero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeggieroActivityTest {
	
	@Test
	public void startHandsFoldersToEngineAndStartsExpansionCheck() {
		LeggieroActivity activity = Robolectric.buildActivity(LeggieroActivity.class).setup().get();
		
		assertNotNull(LeggieroApplication.getAppContext());
		assertSame(activity, LeggieroActivity.m_this);
		assertTrue(new File(activity.getFilesDir(), "Doc").isDirectory());
		assertTrue(new File(activity.getFilesDir(), "Data").isDirectory());
		// getNextStartedActivity takes the oldest queued startActivity intent, which here is the
		// one onCreate sent.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LeggieroExpansionDownloadActivity.class.getName(), next.getComponent().getClassName());
	}
}
