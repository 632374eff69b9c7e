// Stand-in for the Google Maps add-on for Android (not served by any registry): the base of a map screen.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
