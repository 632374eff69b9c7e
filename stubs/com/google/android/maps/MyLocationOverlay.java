// Stand-in for the Google Maps add-on for Android (not served by any registry): the user's location layer.
// No location device is read; enabling and disabling only set a flag.
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
	private boolean mMyLocationEnabled;

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableMyLocation() {
		mMyLocationEnabled = true;
		// Always true; the add-on gives false when no location provider could be enabled.
		return true;
	}

	public void disableMyLocation() {
		mMyLocationEnabled = false;
	}

	public boolean isMyLocationEnabled() {
		return mMyLocationEnabled;
	}
}
