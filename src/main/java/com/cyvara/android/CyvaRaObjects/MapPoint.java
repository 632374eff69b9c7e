package com.cyvara.android.CyvaRaObjects;

import com.google.android.maps.GeoPoint;

/**
 * A location that may carry both geographic coordinates and a position on the map image.
 */
public class MapPoint extends CyvaRaObject
{
	public double mLatitude;
	public double mLongitude;
	public float mMapImageX;
	public float mMapImageY;

	// Flags for whether lat/lon vs. x/y have been set at all
	public boolean latLonValuesSet = false;
	public boolean mapValuesSet;

	// Flags for whether lat/lon vs. x/y were supplied originally
	public boolean latLonValuesOriginal;
	public boolean mapValuesOriginal;

	// Flags for whether or not each lat/lon vs. x/y have had counterpart values derived for them
	public boolean latLonValuesDerived;
	public boolean mapValuesDerived;


	public MapPoint(float mapX, float mapY, double lat, double lon)
	{
		this.mMapImageX = mapX;
		this.mMapImageY = mapY;
		this.mLatitude = lat;
		this.mLongitude = lon;

		this.latLonValuesOriginal = true;
		this.latLonValuesSet = true;

		// Lat/lon always count as supplied, but map coordinates of exactly 0,0 count as absent.
		if (this.mMapImageX != 0.0f || this.mMapImageY != 0.0f)
		{
			this.mapValuesOriginal = true;
			this.mapValuesSet = true;
		}
	}

	public GeoPoint getLatLongAsGeoPoint()
	{
		// GeoPoint takes microdegrees, so 40.5 becomes 40500000. The cast truncates toward zero.
		return new GeoPoint((int)(this.mLatitude * 1e6), (int)(this.mLongitude * 1e6));
	}

	public boolean latLongSet()
	{
		// A point at 0,0 is read as unset and reports false.
		return (this.mLatitude != 0.0) || (this.mLongitude != 0.0);
	}
}
