/*
 * Turns one map's JSON into its display mode, icon scale and three corner coordinates. Every value
 * is read through CyvaRaJSONObject, so a missing key gives a default rather than an exception.
 * Subclasses supply the URI that opens the map screen. getPoiList looks through the loaded venue's
 * points of interest on every call, matching them to this map by oid.
 */
package com.cyvara.android.CyvaRaObjects;

import android.graphics.PointF;
import android.net.Uri;

import com.cyvara.android.AppState;
import com.cyvara.android.DataManagement.CyvaRaJSONObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A map of the venue. Its corners come from "topLeftLatLong", "topRightLatLong" and
 * "bottomRightLatLong", each with a latitude (y) and a longitude (x).
 */
public abstract class Map extends VenueSpecificObjectWithIcons {

	public enum MapType {
		MAP_TYPE_OUTDOOR
	}

	public enum UserLocationDisplayMode {
		USER_LOCATION_NONE,
		USER_LOCATION_ACCURATE
	}

	public MapType mMapType;
	public UserLocationDisplayMode mUserLocationDisplayMode;
	public float mIconsScale;
	public PointF mTopLeftCoordinate;
	public PointF mTopRightCoordinate;
	public PointF mBottomRightCoordinate;

	public Map(JSONObject mapJSONObject, MapType inType) throws JSONException {
		super(mapJSONObject);
		CyvaRaJSONObject twJSON = new CyvaRaJSONObject(mapJSONObject);

		mMapType = inType;
		// "accurate" shows where the user is; anything else shows nothing.
		mUserLocationDisplayMode = twJSON.getString("userLocationDisplayMode").equalsIgnoreCase("accurate")
				? UserLocationDisplayMode.USER_LOCATION_ACCURATE : UserLocationDisplayMode.USER_LOCATION_NONE;
		// A missing iconsScale gives 0.
		mIconsScale = twJSON.getFloatFromString("iconsScale");
		// A missing corner object reads as an empty one, so that corner becomes (0, 0).
		mTopLeftCoordinate = coordinate(twJSON.getJSONObject("topLeftLatLong"));
		mTopRightCoordinate = coordinate(twJSON.getJSONObject("topRightLatLong"));
		mBottomRightCoordinate = coordinate(twJSON.getJSONObject("bottomRightLatLong"));
	}

	private static PointF coordinate(CyvaRaJSONObject latLong) {
		// x holds the longitude and y the latitude, matching horizontal and vertical position.
		return new PointF(latLong.getFloatFromString("longitude"), latLong.getFloatFromString("latitude"));
	}

	/** The venue's points of interest on this map. */
	public List<PointOfInterest> getPoiList() {
		// Builds a new list on each call; AppState.venue must be loaded before this runs.
		List<PointOfInterest> pois = new ArrayList<PointOfInterest>();
		for (PointOfInterest poi : AppState.venue.mPoiList) {
			// A point belongs to this map when its mMapUid equals this map's oid.
			if (poi.mMapUid == oid) {
				pois.add(poi);
			}
		}
		return pois;
	}

	public abstract Uri.Builder getUriToMapActivity(String title);

	@Override
	public VenueSpecificObjectWithIcons getIconHierarchyParent() {
		return null;
	}
}
