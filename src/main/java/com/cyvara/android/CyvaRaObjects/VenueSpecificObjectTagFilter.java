/*
 * Compares an object's tag list with the filter's list by exact, case-sensitive string equality.
 * It keeps the original parameter text, so a URI rebuilt from it parses back to the same filter.
 */
package com.cyvara.android.CyvaRaObjects;

import android.net.Uri;

import java.util.List;

/**
 * Keeps the objects that have all of the tags (AND) or any of them (OR).
 */
public class VenueSpecificObjectTagFilter implements VenueSpecificObjectFilter {

	private final List<String> mTags;
	private final VenueSpecificObject.FilterTagListOperator mOperator;
	private final String mTagString;

	/** The tag string is the filterTags parameter that the tags were read from. */
	public VenueSpecificObjectTagFilter(List<String> tags, VenueSpecificObject.FilterTagListOperator operator, String tagString) {
		mTags = tags;
		mOperator = operator;
		mTagString = tagString;
	}

	@Override
	public boolean keeps(VenueSpecificObject object) {
		if (mOperator == VenueSpecificObject.FilterTagListOperator.FilterTagListOperator_AND) {
			// An empty tag list keeps every object here, and none in the OR case below.
			return object.mTags.containsAll(mTags);
		}
		// Returns at the first shared tag: filter tags [food, bar] and an object tagged [bar] keep
		// the object.
		for (String tag : mTags) {
			if (object.mTags.contains(tag)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void appendFilterParams(Uri.Builder uriBuilder) {
		uriBuilder.appendQueryParameter("filterTags", mTagString);
	}
}
