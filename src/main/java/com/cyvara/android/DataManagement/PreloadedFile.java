/*
 * Maps a path relative to the bundled data onto the assets' preloaded folder, and gives a short
 * user message when such a file is missing.
 */
package com.cyvara.android.DataManagement;

import android.content.Context;
import android.widget.Toast;

/**
 * A file bundled with the app, under the assets' preloaded folder.
 */
public class PreloadedFile {
	private static final String PRELOADED_FOLDER = "preloaded/";
	private static final String FILE_NOT_FOUND_MESSAGE = "A file that comes with the app is missing. Please reinstall it.";

	private final String mRelativePath;

	public PreloadedFile(String relativePath) {
		mRelativePath = relativePath;
	}

	/** The asset path of the bundled file. */
	public String preloadedPath() {
		// "venue.json" gives "preloaded/venue.json", the form that AssetManager.open takes.
		return PRELOADED_FOLDER + mRelativePath;
	}

	/** Tells the user that a bundled file is missing; the application context is enough for it. */
	public static void showFileNotFoundDialog(Context context) {
		// Shows a long toast rather than a dialog.
		Toast.makeText(context, FILE_NOT_FOUND_MESSAGE, Toast.LENGTH_LONG).show();
	}
}
