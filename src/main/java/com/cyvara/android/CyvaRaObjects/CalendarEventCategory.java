/*
 * Builds a calendar event category from its JSON; having no icon hierarchy parent, it ends the
 * icon lookup, so a category without icons gives null.
 */
package com.cyvara.android.CyvaRaObjects;

import org.json.JSONObject;

/**
 * A category of calendar events; its icons serve the calendar events that have none of their own.
 */
public class CalendarEventCategory extends VenueSpecificObjectWithIcons
{
	public CalendarEventCategory(JSONObject jsonObject)
	{
		super(jsonObject);
	}

	@Override
	public VenueSpecificObjectWithIcons getIconHierarchyParent()
	{
		return null;
	}
}
