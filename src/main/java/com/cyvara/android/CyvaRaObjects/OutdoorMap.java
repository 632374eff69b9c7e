/*
 * Adds to Map the geometry a Google Maps view needs, in the integer microdegrees GeoPoint uses,
 * treating each coordinate's x as longitude and y as latitude, plus the URI and id strings for
 * outdoor maps.
 */
package com.cyvara.android.CyvaRaObjects;

import android.net.Uri;
import android.util.Log;

import com.google.android.maps.GeoPoint;

import org.json.JSONException;
import org.json.JSONObject;

public class OutdoorMap extends Map {

	// Constructor from incoming JSON Object
	public OutdoorMap (JSONObject mapJSONObject, Map.MapType inType) throws JSONException {
		super(mapJSONObject, inType);
	}
	
	public GeoPoint getCenterPoint() {
		
		// Midpoint of the top edge in x and of the right edge in y; e.g. left x 10 and right x 12
		// give 11, or 11000000 microdegrees.
		int lngCenterWork = (int) ((mTopRightCoordinate.x - ( (mTopRightCoordinate.x - mTopLeftCoordinate.x)/2 ) ) * 1E6);
		int latCenterWork = (int) ((mTopRightCoordinate.y - ( (mTopRightCoordinate.y-mBottomRightCoordinate.y)/2 ) ) * 1E6);
		
		Log.i("Outdoor Map", "TopRight is: " + mTopRightCoordinate + " BottomRight is: " + mBottomRightCoordinate + "lat center is: " + latCenterWork + "long center is: " + lngCenterWork);
		return new GeoPoint(latCenterWork, lngCenterWork);
	}
	
	public int getLongSpan() {
		// Half the width; e.g. x from 10 to 12 gives 2000000 / 2 = 1000000.
		return ((int) ((mTopRightCoordinate.x - mTopLeftCoordinate.x) * 1E6)) / 2; 
	}
	
	public int getLatSpan() {
		return ((int) ((mTopRightCoordinate.y - mBottomRightCoordinate.y) * 1E6)) / 2;
	}
	
	@Override
	public Uri.Builder getUriToMapActivity(String title) {
		final Uri.Builder uriBuilder = TWUtilities.getCyvaRaUriBuilder("outdoormap");
		
		// An empty title falls back to the map's own title.
		if (title.equals("")) {
			title = this.title;
		}
		uriBuilder.appendQueryParameter("title", title);
		uriBuilder.appendPath(Integer.toString(oid));
		
		return uriBuilder;
	}
	
	@Override
	protected String getGuid() {
		return "outdoormap-" + oid;
	}
}
