/*
 * Takes four hide flags and tests each object's mParent and mChildObjects against them, so it
 * gives the intended result only after the venue's links are made.
 */
package com.cyvara.android.CyvaRaObjects;

import android.net.Uri;

/**
 * Drops objects by their place in the parent and child hierarchy: children have a parent, orphans
 * have none, parents have children and the childless have none.
 */
public class VenueSpecificObjectHierarchyFilter implements VenueSpecificObjectFilter {

	private final boolean mHideChildren;
	private final boolean mHideOrphans;
	private final boolean mHideParents;
	private final boolean mHideChildless;

	public VenueSpecificObjectHierarchyFilter(boolean hideChildren, boolean hideOrphans, boolean hideParents, boolean hideChildless) {
		mHideChildren = hideChildren;
		mHideOrphans = hideOrphans;
		mHideParents = hideParents;
		mHideChildless = hideChildless;
	}

	@Override
	public boolean keeps(VenueSpecificObject object) {
		boolean isChild = object.mParent != null;
		boolean isParent = !object.mChildObjects.isEmpty();
		// Each flag drops one group: an object with a parent and no children is dropped by either
		// hideChildren or hideChildless. Setting both hideChildren and hideOrphans drops every
		// object.
		return !(mHideChildren && isChild) && !(mHideOrphans && !isChild)
				&& !(mHideParents && isParent) && !(mHideChildless && !isParent);
	}

	@Override
	public void appendFilterParams(Uri.Builder uriBuilder) {
		// Only set flags are written, as "true", which parseQueryOptions reads back as yes; unset
		// flags are left out and read back as no.
		appendFlag(uriBuilder, "hideChildren", mHideChildren);
		appendFlag(uriBuilder, "hideParents", mHideParents);
		appendFlag(uriBuilder, "hideOrphans", mHideOrphans);
		appendFlag(uriBuilder, "hideChildless", mHideChildless);
	}

	private static void appendFlag(Uri.Builder uriBuilder, String name, boolean set) {
		if (set) {
			uriBuilder.appendQueryParameter(name, Boolean.toString(true));
		}
	}
}
