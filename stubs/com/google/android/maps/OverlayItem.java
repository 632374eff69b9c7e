// Stand-in for the Google Maps add-on for Android (not served by any registry): one pin of an ItemizedOverlay.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
	protected final GeoPoint mPoint;
	protected final String mTitle;
	protected Drawable mMarker;

	/**
	 * The snippet is dropped; the add-on keeps it for getSnippet.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setMarker(Drawable marker) {
		mMarker = marker;
	}

	public Drawable getMarker(int stateBitset) {
		return mMarker;
	}
}
