package com.cyvara.android.CyvaRaObjects;

import android.net.Uri;

/**
 * One filter of a VenueSpecificObjectFilterList.
 */
public interface VenueSpecificObjectFilter {
	/** Whether the object stays in a filtered list. */
	boolean keeps(VenueSpecificObject object);

	/** Writes the URI parameters that this filter was read from. */
	void appendFilterParams(Uri.Builder uriBuilder);
}
