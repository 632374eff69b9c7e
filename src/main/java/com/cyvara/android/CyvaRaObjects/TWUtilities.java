package com.cyvara.android.CyvaRaObjects;

import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

public class TWUtilities
{
	public static final String CYVARA_SCHEME = "cyvara";
	private static final List<String> YES_SYNONYMS = Arrays.asList("yes", "y", "true", "1", "on");
	private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("png", "jpg", "jpeg", "gif", "bmp");

	/** A builder of cyvara://action URIs. */
	public static Uri.Builder getCyvaRaUriBuilder(String action)
	{
		return new Uri.Builder().scheme(CYVARA_SCHEME).authority(action);
	}

	public static Intent getTWIntentForUri(Uri uri)
	{
		return new Intent(Intent.ACTION_VIEW, uri);
	}

	/** "YES" matches yes, y, true, 1 and on in any case; other words match only themselves. */
	public static boolean isEqualToStringSynonymFor(String word, String string)
	{
		if (string == null)
		{
			return false;
		}
		if (word.equalsIgnoreCase("YES"))
		{
			// The value is trimmed and lower-cased first, so " True " matches, as does "ON".
			return YES_SYNONYMS.contains(string.trim().toLowerCase());
		}
		return word.equalsIgnoreCase(string.trim());
	}

	/** The text after the last dot of the last path segment, or "" when it has none. */
	public static String getExtensionOfFileName(String fileName)
	{
		// Only the last path segment is searched, so "v1.2/pin" gives "" even though a folder name
		// has a dot; a file named "a." also gives "".
		String name = fileName.substring(fileName.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	public static boolean filenameHasImageExtension(String fileName)
	{
		// The extension is lower-cased, so "PIN.PNG" counts as an image.
		return IMAGE_EXTENSIONS.contains(getExtensionOfFileName(fileName).toLowerCase());
	}
}
