// Stand-in for the Google Maps add-on for Android (not served by any registry): a layer on a MapView.
// Nothing is drawn; a tap at a point is handed to the overlay.
package com.google.android.maps;

public abstract class Overlay {
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
