/*
 * Reads the two icon file names when the object is built and turns each into a TWImage, or null
 * when the name is empty. The getters return the object's own image. When that is null they ask
 * getIconHierarchyParent, so the first ancestor that has an image supplies it.
 */
package com.cyvara.android.CyvaRaObjects;

import com.cyvara.android.DataManagement.CyvaRaJSONObject;

import org.json.JSONObject;

/**
 * A venue object with a map pin and a list icon, named by "mapPinImage" and "listIconImage". An
 * object without its own takes those of its icon hierarchy parent, such as its category.
 */
public abstract class VenueSpecificObjectWithIcons extends VenueSpecificObject
{
	public TWImage mMapPinImage;
	public TWImage mListIconImage;

	public VenueSpecificObjectWithIcons()
	{
	}

	public VenueSpecificObjectWithIcons(JSONObject jsonObject)
	{
		super(jsonObject);
		CyvaRaJSONObject twJSON = new CyvaRaJSONObject(jsonObject);
		this.mMapPinImage = imageNamed(twJSON.getString("mapPinImage"));
		this.mListIconImage = imageNamed(twJSON.getString("listIconImage"));
	}

	private static TWImage imageNamed(String fileName)
	{
		// A missing key reads as "", so an absent name gives null and the getters fall back to the
		// parent.
		return fileName.equals("") ? null : TWImage.initWithFilename(fileName, false);
	}

	public abstract VenueSpecificObjectWithIcons getIconHierarchyParent();

	public TWImage getMapPinImage()
	{
		// Stops at the first object whose getIconHierarchyParent is null, returning that object's
		// image even if it too is null.
		if (this.mMapPinImage == null && getIconHierarchyParent() != null)
		{
			return getIconHierarchyParent().getMapPinImage();
		}
		return this.mMapPinImage;
	}

	public TWImage getListIconImage()
	{
		if (this.mListIconImage == null && getIconHierarchyParent() != null)
		{
			return getIconHierarchyParent().getListIconImage();
		}
		return this.mListIconImage;
	}
}
