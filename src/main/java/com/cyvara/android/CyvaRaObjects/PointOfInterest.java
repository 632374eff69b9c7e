/*
 * Builds a point of interest from JSON, holding its category id, map id and a MapPoint with both
 * indoor x/y and outdoor latitude/longitude. Category and parent are resolved later by id through
 * AppState.venue, and POIs sort by title.
 */
package com.cyvara.android.CyvaRaObjects;

import android.util.Log;

import com.cyvara.android.AppState;
import com.cyvara.android.DataManagement.CyvaRaJSONObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointOfInterest  extends VenueSpecificObjectWithIcons implements Comparable<PointOfInterest> {
	
	private final static String LOG_TAG = "PointOfInterest";

	public int mPointOfInterestCategoryUid;
	
	// MapPoint(for use on indoor map), or latLong(for use on outdoor map)
	public MapPoint mMapPoint;
	public int mMapUid;

	// Gets the PoiCategory object to which this belongs
	public PointOfInterestCategory getPoiCategory() {
		return AppState.venue.findPoiCategoryById(mPointOfInterestCategoryUid);
	}

	// Constructor from incoming JSON Object
	public PointOfInterest (JSONObject pointOfInterestJSONObject) throws JSONException {
		super(pointOfInterestJSONObject);

		CyvaRaJSONObject twJSON = new CyvaRaJSONObject(pointOfInterestJSONObject);

		// getPoiCategory resolves this id through AppState.venue on every call rather than keeping
		// the category object.
		mPointOfInterestCategoryUid = twJSON.getInt("pointOfInterestCategoryUid");
		this.mMapUid = twJSON.getInt("mapUid");

		// Retrieve embedded MapPoint
		CyvaRaJSONObject latLongJSON = twJSON.getJSONObject("latLong");
		
		// x_pos and y_pos sit on the POI object itself, while latitude and longitude come from its
		// nested latLong object.
		mMapPoint = new MapPoint(
				twJSON.getFloatFromString("x_pos"),
				twJSON.getFloatFromString("y_pos"),
				latLongJSON.getFloatFromString("latitude"),
				latLongJSON.getFloatFromString("longitude"));
	}

	/**
	 * Skips all JSON parsing; only the pin image and map point are set.
	 */
	public PointOfInterest (TWImage mapPinIcon, MapPoint mapPoint) {
		mMapPinImage = mapPinIcon;
		mMapPoint = mapPoint;
	}


	@Override
	public void finalizeLinksInContext() {

		// link this POI to its parent POI, if it has one
		if (mParentUid>0) {
			// The parent must already be held by the venue; when it is not found the error is
			// logged and no link is made.
			PointOfInterest parentPOI = AppState.venue.findPoiById(mParentUid);
			if (parentPOI!=null){
				this.mParent = parentPOI;
				parentPOI.addChildObject(this);
			} else {
				if (AppState.LOGGING)
					Log.e(LOG_TAG, "Can't find parent PointOfInterest with id: " + mParentUid);
			}
		}
		
	}
	
	@Override
	public VenueSpecificObjectWithIcons getIconHierarchyParent() {
		return getPoiCategory();
	}
	
	public static ArrayList<PointOfInterest> buildFromJSONArray(JSONArray jsonArray) throws JSONException {
		ArrayList<PointOfInterest> pois = new ArrayList<PointOfInterest>();
		for (int i=0; i < jsonArray.length(); i++) {
			JSONObject tmpJSON = jsonArray.getJSONObject(i);
			// Each array element wraps the POI under a "point_of_interest" key. A parse error on
			// any element throws and discards the whole list.
			JSONObject poiJSON = tmpJSON.getJSONObject("point_of_interest");
			pois.add(new PointOfInterest( poiJSON ));
		}
		return pois;	
	}
	
	@Override
	public int compareTo(PointOfInterest another) {
		// Uses plain String.compareTo, so ordering is case-sensitive.
		return this.title.compareTo(another.title);
	}

	public boolean isPlacedOnOutdoorMap() {
		return mMapPoint.latLongSet();
	}

	@Override
	protected String getGuid() {
		return "poi-" + oid;
	}

}
