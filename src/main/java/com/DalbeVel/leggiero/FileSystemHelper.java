package com.DalbeVel.leggiero;

import android.content.ContextWrapper;

import java.io.File;

/**
 * <p>
 * Helper class to set base file path value.
 * </p>
 */
public class FileSystemHelper {
	
	// load the runtime library
	static {
		// The native setters below need this library loaded before any instance method runs.
		System.loadLibrary("leggieroapp_android");
	}
	
	// initialize bundle asset access
	private native void InitializeBundleAsset(Object assetManager);
	
	// native setter for file path
	private native void SetDocumentPath(String path);
	private native void SetCachePath(String path);
	private native void SetDataPath(String path);
	private native void SetInternalDataPath(String path);
	private native void SetTempPath(String path);
	
	/**
	 * Initialize helper with specific context.
	 */
	public void InitializeHelper(ContextWrapper contextWrapper) {
		// Set basic path information.
		InitializeBundleAsset(contextWrapper.getAssets());
		SetCachePath(contextWrapper.getCacheDir().getPath());
		
		// Create directory for document.
		String documentPath = PathCombine(contextWrapper.getFilesDir().getPath(), "Doc");
		CheckAndMakeDir(documentPath);
		SetDocumentPath(documentPath);

		String dataPath = "";

		// Get external folder for data, falling back to internal storage.
		File externalDataDir = contextWrapper.getExternalFilesDir(null);
		// No external storage mounted: data goes under internal files in "EData", kept apart from
		// the internal "Data" folder set below.
		if (externalDataDir == null) {
			dataPath = PathCombine(contextWrapper.getFilesDir().getPath(), "EData");
		} else if (!externalDataDir.canWrite()) {
			dataPath = PathCombine(contextWrapper.getFilesDir().getPath(), "EData");
		} else {
			// Here data and internal data both end in "Data" but sit under different roots, so
			// they remain distinct folders.
			dataPath = PathCombine(externalDataDir.getPath(), "Data");
		}
		CheckAndMakeDir(dataPath);
		SetDataPath(dataPath);

		String internalDataPath = PathCombine(contextWrapper.getFilesDir().getPath(), "Data");
		CheckAndMakeDir(internalDataPath);
		SetInternalDataPath(internalDataPath);
		
		String tempPath = "";
		
		// Get external folder for cache.
		File externalCacheDir = contextWrapper.getExternalCacheDir();
		// Temp falls back to an "ETemp" folder under the internal cache when external cache is
		// missing or not writable.
		if (externalCacheDir == null) {
			tempPath = PathCombine(contextWrapper.getCacheDir().getPath(), "ETemp");
			CheckAndMakeDir(tempPath);
		} else if (!externalCacheDir.canWrite()) {
			tempPath = PathCombine(contextWrapper.getCacheDir().getPath(), "ETemp");
			CheckAndMakeDir(tempPath);
		} else {
			// The external cache folder comes from the platform and is used as is, so no folder is
			// made here.
			tempPath = externalCacheDir.getPath();
		}
		SetTempPath(tempPath);
	}
	
	/**
	 * Return full path. Same with Path.Combine on .Net
	 */
	public static String PathCombine(String baseDir, String relativePath)
	{
		// Combining through File inserts the separator, e.g. "/data/files" and "Doc" give
		// "/data/files/Doc".
		File f1 = new File(baseDir);
		File f2 = new File(f1, relativePath);
		return f2.getPath();
	}

	/**
	 * Check whether the directory is exist or not. If not, make directory.
	 */
	public static void CheckAndMakeDir(String directoryPath)
	{
		File targetDirectory = new File(directoryPath);

		// Also runs when a plain file holds the name; mkdirs then fails and returns false, which
		// is ignored, so the path may still not be a folder.
		if (!targetDirectory.exists() || !targetDirectory.isDirectory())
		{
			targetDirectory.mkdirs();
		}
	}
}
