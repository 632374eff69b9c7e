/*
 * Builds a point of interest category from its JSON; having no icon hierarchy parent, it ends the
 * icon lookup, giving its own icon or null.
 */
package com.cyvara.android.CyvaRaObjects;

import org.json.JSONObject;

/**
 * A category of points of interest; its icons serve the points of interest that have none of their own.
 */
public class PointOfInterestCategory extends VenueSpecificObjectWithIcons
{
	public PointOfInterestCategory(JSONObject jsonObject)
	{
		super(jsonObject);
	}

	@Override
	public VenueSpecificObjectWithIcons getIconHierarchyParent()
	{
		return null;
	}
}
