/*
 * Checks PointOfInterest and OutdoorMap objects looked up by id in the shared AppState.venue, so
 * every expected title, id and coordinate follows from the venue data held there. The tests cover
 * the category, pin and map lookups, parent and child links, placement, ordering by title, and the
 * outdoor map's center, spans and activity URI.
 */
package com.cyvara.android.CyvaRaObjects;

import static org.junit.Assert.*;

import com.cyvara.android.AppState;
import com.google.android.maps.GeoPoint;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PointOfInterestTest {

	@Test
	public void categoryMapAndParentFromJSON() {
		PointOfInterest foodCourt = AppState.venue.findPoiById(201);
		PointOfInterest tacoStand = AppState.venue.findPoiById(202);
		assertEquals("Food", tacoStand.getPoiCategory().title);
		assertEquals("food_pin.png", tacoStand.getMapPinImage().mFileName);
		assertEquals("Riverside Park", AppState.venue.findMapById(tacoStand.mMapUid).title);
		assertSame(foodCourt, tacoStand.mParent);
		assertEquals(List.of(tacoStand), foodCourt.mChildObjects);
		// Coordinates are in microdegrees: 42409999 is 42.409999 degrees.
		assertEquals(new GeoPoint(42409999, -71110000), tacoStand.mMapPoint.getLatLongAsGeoPoint());
	}

	@Test
	public void placedOnTheOutdoorMapOnlyWithLatitudeOrLongitude() {
		// Outdoor placement and mapValuesSet are independent: 204 has map values but no outdoor
		// placement, and 201 has the reverse.
		PointOfInterest infoBooth = AppState.venue.findPoiById(204);
		assertFalse(infoBooth.isPlacedOnOutdoorMap());
		assertTrue(infoBooth.mMapPoint.mapValuesSet);
		PointOfInterest foodCourt = AppState.venue.findPoiById(201);
		assertTrue(foodCourt.isPlacedOnOutdoorMap());
		assertFalse(foodCourt.mMapPoint.mapValuesSet);
	}

	@Test
	public void comparedByTitle() {
		PointOfInterest foodCourt = AppState.venue.findPoiById(201);
		assertTrue(foodCourt.compareTo(AppState.venue.findPoiById(202)) < 0);
		assertTrue(AppState.venue.findPoiById(203).compareTo(foodCourt) > 0);
		assertEquals(0, foodCourt.compareTo(foodCourt));
	}

	@Test
	public void outdoorMapCenterSpansAndUri() {
		OutdoorMap map = (OutdoorMap) AppState.venue.findMapById(1);
		assertEquals(new GeoPoint(42375000, -71125000), map.getCenterPoint());
		// Spans are in microdegrees too: 125000 is an eighth of a degree.
		assertEquals(125000, map.getLatSpan());
		assertEquals(125000, map.getLongSpan());
		// An empty title falls back to the map's own title, with the space encoded as %20.
		assertEquals("cyvara://outdoormap/1?title=Riverside%20Park", map.getUriToMapActivity("").build().toString());
		assertEquals("cyvara://outdoormap/1?title=Park", map.getUriToMapActivity("Park").build().toString());
		assertEquals(3, map.getPoiList().size());
	}
}
