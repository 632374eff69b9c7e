/*
 * Keeps the objects the user marked as favorites and writes filter=favorites back, the exact pair
 * that parseQueryOptions reads.
 */
package com.cyvara.android.CyvaRaObjects;

import android.net.Uri;

/**
 * Keeps the user's favorites.
 */
public class VenueSpecificObjectFavoritesFilter implements VenueSpecificObjectFilter {

	@Override
	public boolean keeps(VenueSpecificObject object) {
		return object.isFavorite();
	}

	@Override
	public void appendFilterParams(Uri.Builder uriBuilder) {
		uriBuilder.appendQueryParameter("filter", "favorites");
	}
}
