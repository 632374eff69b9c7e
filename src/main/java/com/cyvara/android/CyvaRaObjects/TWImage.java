/*
 * Names an image by a path relative to two places, and getImageAsBitmap decodes it from the first
 * place that has it. A file saved under the app's files directory takes priority over the copy
 * bundled under the preloaded assets, unless the image was made preloaded-only.
 * getImageAsBitmapWithScale builds on that read and returns null whenever it does.
 */
package com.cyvara.android.CyvaRaObjects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvara.android.CyvaRaApplication;
import com.cyvara.android.DataManagement.PreloadedFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * An image file of the venue. It is read from the app's internal storage when there, else from the
 * bundled (preloaded) assets; a missing file gives a null bitmap.
 */
public class TWImage
{
	public String mFileName;
	private String mRelativePath;
	private boolean mPreloadedOnly;

	private TWImage(String fileName, String relativePath, boolean preloadedOnly)
	{
		this.mFileName = fileName;
		this.mRelativePath = relativePath;
		this.mPreloadedOnly = preloadedOnly;
	}

	/** With preloadedOnly the internal storage is not looked at. */
	public static TWImage initWithFilename(String fileName, boolean preloadedOnly)
	{
		// The file name doubles as the relative path.
		return new TWImage(fileName, fileName, preloadedOnly);
	}

	/** The path is relative to the internal storage, and to the preloaded assets. */
	public static TWImage initWithFullInternalStoragePath(String fileName, String relativePath)
	{
		// mFileName is kept as given and is not used to find the file.
		return new TWImage(fileName, relativePath, false);
	}

	public Bitmap getImageAsBitmap()
	{
		File stored = new File(CyvaRaApplication.getContext().getFilesDir(), this.mRelativePath);
		// A stored copy is used only when it is a regular file, so a directory of that name falls
		// through to the assets.
		if (!this.mPreloadedOnly && stored.isFile())
		{
			// decodeFile gives null when the file can't be decoded, and that null is returned
			// without trying the assets.
			return BitmapFactory.decodeFile(stored.getPath());
		}
		try
		{
			InputStream in = CyvaRaApplication.getContext().getAssets().open(new PreloadedFile(this.mRelativePath).preloadedPath());
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		}
		catch (IOException e)
		{
			// A missing asset is not reported; callers just see null.
			return null;
		}
	}

	/** The image scaled by the factor, at least one pixel each way. */
	public Bitmap getImageAsBitmapWithScale(float scale)
	{
		Bitmap bitmap = getImageAsBitmap();
		if (bitmap == null)
		{
			return null;
		}
		// Each side is rounded and kept at least 1: a 40 by 20 image at 0.5 becomes 20 by 10, and
		// at 0.01 becomes 1 by 1 instead of the 0 that rounding gives. Filtering smooths the
		// result.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}
}
