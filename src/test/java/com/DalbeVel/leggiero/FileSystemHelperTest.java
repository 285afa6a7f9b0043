/*
 * Checks where FileSystemHelper.InitializeHelper puts the app's folders under Robolectric. One
 * test uses the normal application context. The other wraps that context so that both external
 * folders are unusable, then expects every folder to land in internal storage.
 */
package com.DalbeVel.leggiero;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileSystemHelperTest {
	
	@Test
	public void externalStorageHoldsDataAndTemp() {
		Context context = RuntimeEnvironment.getApplication();
		new FileSystemHelper().InitializeHelper(new ContextWrapper(context));
		
		assertTrue(new File(context.getExternalFilesDir(null), "Data").isDirectory());
		// When external storage works, neither fallback folder is made, so EData and ETemp stay
		// absent.
		assertFalse(new File(context.getFilesDir(), "EData").exists());
		assertFalse(new File(context.getCacheDir(), "ETemp").exists());
	}
	
	@Test
	public void readOnlyOrMissingExternalStorageFallsBackToInternalFolders() {
		final Context context = RuntimeEnvironment.getApplication();
		// Only the two external folder lookups are overridden, so every other call still reaches
		// the real application context.
		new FileSystemHelper().InitializeHelper(new ContextWrapper(context) {
			@Override
			public File getExternalFilesDir(String type) {
				// A folder that is not there cannot be written, even by root.
				return new File(context.getFilesDir(), "unmounted");
			}
			
			@Override
			public File getExternalCacheDir() {
				// Android returns null here when external storage is not mounted, so this models
				// an unmounted card.
				return null;
			}
		});
		
		// With both external folders unusable, EData and Data go under the internal files folder
		// and ETemp under the internal cache folder.
		assertTrue(new File(context.getFilesDir(), "EData").isDirectory());
		assertTrue(new File(context.getFilesDir(), "Data").isDirectory());
		assertTrue(new File(context.getCacheDir(), "ETemp").isDirectory());
	}
}
