/*
 * Pairs a map overlay pin with the PointOfInterest it shows, so a tapped pin can open that POI's
 * detail screen through a cyvara "poi" URI.
 */
package com.cyvara.android.CyvaRaObjects;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/*
 * Trying to tightly-couple a PointOfInterest with an OverlayItem to serve TW ends
 */

public class PoiOverlayItem extends OverlayItem {

	// Underlying PointOfInterest
	public PointOfInterest mPoi;
	
	/**
	 * Leaves mPoi null, so getDetailIntent must not be called on items built this way.
	 */
	public PoiOverlayItem(GeoPoint pin, String title, String snippet) {
		super(pin, title, snippet);
	}
	public PoiOverlayItem(GeoPoint pin, String title, String snippet, PointOfInterest poi) {
		super(pin, title, snippet);
		mPoi = poi;
	}
	
	public Intent getDetailIntent(Context context) {
		final Uri.Builder uriBuilder = TWUtilities.getCyvaRaUriBuilder("poi");
		uriBuilder.appendPath(Integer.toString(mPoi.oid));
		uriBuilder.appendQueryParameter("title", mPoi.title);
		
		return TWUtilities.getTWIntentForUri(uriBuilder.build());
	}
}
