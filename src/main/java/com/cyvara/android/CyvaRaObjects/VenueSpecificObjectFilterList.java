/*
 * Holds the filters one screen applies; listByFilteringList runs each object past them, and
 * appendAllFilterParams writes the same filters back into a URI builder.
 */
package com.cyvara.android.CyvaRaObjects;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters that a screen's URI asks for; an object stays when every filter keeps it.
 */
public class VenueSpecificObjectFilterList {

	private final List<VenueSpecificObjectFilter> mFilters;

	public VenueSpecificObjectFilterList(List<VenueSpecificObjectFilter> filters) {
		// The list is kept, not copied, so addFilter changes the caller's list and needs it to be
		// modifiable.
		mFilters = filters;
	}

	public void addFilter(VenueSpecificObjectFilter filter) {
		mFilters.add(filter);
	}

	/** A new list of the objects that every filter keeps, in their order. */
	public <T extends VenueSpecificObject> ArrayList<T> listByFilteringList(List<T> list) {
		ArrayList<T> result = new ArrayList<T>();
		for (T object : list) {
			boolean kept = true;
			for (VenueSpecificObjectFilter filter : mFilters) {
				// Once a filter drops the object, && stops calling the rest; with no filters every
				// object is kept.
				kept = kept && filter.keeps(object);
			}
			if (kept) {
				result.add(object);
			}
		}
		return result;
	}

	public void appendAllFilterParams(Uri.Builder uriBuilder) {
		for (VenueSpecificObjectFilter filter : mFilters) {
			filter.appendFilterParams(uriBuilder);
		}
	}
}
