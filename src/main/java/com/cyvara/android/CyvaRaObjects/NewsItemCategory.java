/*
 * Builds a news item category from its JSON; with no icon hierarchy parent, its own icons, or
 * null, end the lookup.
 */
package com.cyvara.android.CyvaRaObjects;

import org.json.JSONObject;

/**
 * A category of news items; its icons serve the news items that have none of their own.
 */
public class NewsItemCategory extends VenueSpecificObjectWithIcons
{
	public NewsItemCategory(JSONObject jsonObject)
	{
		super(jsonObject);
	}

	@Override
	public VenueSpecificObjectWithIcons getIconHierarchyParent()
	{
		return null;
	}
}
