package com.cyvara.android.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import com.cyvara.android.AppState;
import com.cyvara.android.CyvaRaObjects.Map;
import com.cyvara.android.CyvaRaObjects.PoiItemizedOverlay;
import com.cyvara.android.CyvaRaObjects.TWImage;
import com.cyvara.android.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OutdoorMapActivityTest {
    /**
     * Map 1's default center in microdegrees, as GeoPoint takes its coordinates: 42375000 is
     * 42.375 degrees.
     */
    private static final GeoPoint MAP_CENTER = new GeoPoint(42375000, -71125000);

    /**
     * After setup, idling the main looper for one second runs work the activity posted, such as
     * centering on a POI, before any assertion reads the map.
     */
    private static ActivityController<OutdoorMapActivity> open(String path) {
        ActivityController<OutdoorMapActivity> controller = Robolectric.buildActivity(OutdoorMapActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("cyvara://outdoormap/" + path))).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller;
    }

    private static MapView mapView(ActivityController<OutdoorMapActivity> controller) {
        return controller.get().findViewById(R.id.mapview);
    }

    /**
     * Returns the first overlay of the given type, or null when the map has none, which is what
     * the my-location test checks for.
     */
    private static <T extends Overlay> T overlay(MapView mapView, Class<T> type) {
        for (Overlay overlay : mapView.getOverlays()) {
            if (type.isInstance(overlay)) return type.cast(overlay);
        }
        return null;
    }

    /**
     * Yields an empty list when the map has no pin overlay, so a test can assert "no pins" without
     * a null check.
     */
    private static List<String> pins(ActivityController<OutdoorMapActivity> controller) {
        PoiItemizedOverlay pins = overlay(mapView(controller), PoiItemizedOverlay.class);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; pins != null && i < pins.size(); i++) {
            titles.add(pins.getItem(i).getTitle());
        }
        return titles;
    }

    /**
     * A fresh menu is built on every call and given create and then prepare, so visibility and
     * title rules in onPrepareOptionsMenu are applied.
     */
    private static MenuItem menuItem(OutdoorMapActivity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.menu_poi_list_button);
    }

    @Test
    public void showsTheMapWithItsPins() {
        ActivityController<OutdoorMapActivity> controller = open("1");
        assertEquals("Riverside Park", controller.get().getSupportActionBar().getTitle());
        MapView mapView = mapView(controller);
        assertEquals(MAP_CENTER, mapView.getMapCenter());
        assertEquals(11, mapView.getZoomLevel());
        assertEquals(List.of("Food Court", "Taco Stand", "North Restroom"), pins(controller));
        PoiItemizedOverlay pins = overlay(mapView, PoiItemizedOverlay.class);
        // The marker is 16 pixels wide with its left bound at -8, so it sits centered horizontally
        // on the pin's point (left = -16 / 2).
        assertEquals(16, pins.getItem(0).getMarker(0).getIntrinsicWidth());
        assertEquals(-8, pins.getItem(0).getMarker(0).getBounds().left);

        MyLocationOverlay myLocation = overlay(mapView, MyLocationOverlay.class);
        // My location is enabled while resumed, disabled by pause and enabled again by resume.
        assertTrue(myLocation.isMyLocationEnabled());
        controller.pause();
        assertFalse(myLocation.isMyLocationEnabled());
        controller.resume();
        assertTrue(myLocation.isMyLocationEnabled());
        // A title in the query replaces the map's own title in the action bar.
        assertEquals("Park Map", open("1?title=Park%20Map").get().getSupportActionBar().getTitle());
    }

    @Test
    public void otherLocationModeHasNoMyLocation() {
        // With the display mode set to none, no my-location overlay is added at all.
        AppState.venue.findMapById(1).mUserLocationDisplayMode = Map.UserLocationDisplayMode.USER_LOCATION_NONE;
        assertNull(overlay(mapView(open("1")), MyLocationOverlay.class));
    }

    @Test
    public void savedPositionIsRestoredUntilCleared() {
        ActivityController<OutdoorMapActivity> controller = open("1");
        mapView(controller).getController().setCenter(new GeoPoint(42400000, -71100000));
        mapView(controller).getController().setZoom(15);
        // Going through pause, stop and destroy saves the moved center and zoom, and a new
        // activity for the same map restores them.
        controller.pause().stop().destroy();
        MapView reopened = mapView(open("1"));
        assertEquals(new GeoPoint(42400000, -71100000), reopened.getMapCenter());
        assertEquals(15, reopened.getZoomLevel());

        // After clearing, the default center is back. Pausing a view opened with poiID does not
        // save a position, so the "OutdoorMapLocations" key stays at "", the store's value for an
        // absent key.
        OutdoorMapActivity.clearSavedAllSavedStates();
        assertEquals(MAP_CENTER, mapView(open("1")).getMapCenter());
        open("1?poiID=204").pause();
        assertEquals("", AppState.getPersistentObjectSerialized("OutdoorMapLocations"));
    }

    @Test
    public void menuOpensTheDirectoryWithAFlip() {
        OutdoorMapActivity activity = open("1?filterTags=outdoor&sortOrder=alphabet").get();
        MenuItem item = menuItem(activity);
        assertTrue(item.isVisible());
        assertEquals("Directory", item.getTitle());
        // The click first rotates the container edge-on (90 degrees after one second). It then
        // starts the POI list for the same map with title, flipAnimation, sort and filter
        // parameters carried over, and finishes this activity.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_poi_list_button));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(90f, activity.findViewById(R.id.outdoor_maps_container).getRotationY(), 0f);
        assertEquals("cyvara://poiList/1?title=Riverside%20Park&flipAnimation=true&sortOrderButtonOn=true&sortOrder=alphabet"
                + "&sortOrderOptions=category%2Calphabet&searchEnabled=true&directoryButtonOn=true&filterTags=outdoor",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());

        // directoryButtonOn=false hides the item.
        assertFalse(menuItem(open("1?directoryButtonOn=false").get()).isVisible());
        // With a poiID the item reads "View Detail" and opens that POI's detail, with the title as
        // the first parameter.
        OutdoorMapActivity single = open("1?poiID=203&title=Restroom").get();
        assertEquals("View Detail", menuItem(single).getTitle());
        shadowOf(single).clickMenuItem(R.id.menu_poi_list_button);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(single).getNextStartedActivity().getDataString().startsWith("cyvara://poi/203?title=Restroom&"));
    }

    @Test
    public void flipsInOnceOnResume() {
        // Only created and started, not resumed, so no flip has begun yet.
        ActivityController<OutdoorMapActivity> controller = Robolectric.buildActivity(OutdoorMapActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("cyvara://outdoormap/1?flipAnimation=true"))).create().start();
        android.view.View container = controller.get().findViewById(R.id.outdoor_maps_container);
        assertEquals(0f, container.getRotationY(), 0f);
        controller.resume();
        // Resume turns the container to -90 degrees to start the flip-in; becoming visible and
        // idling animates it back to 0.
        assertEquals(-90f, container.getRotationY(), 0f);
        controller.visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, container.getRotationY(), 0f);
        // A second pause and resume does not flip again; the flip happens only once.
        controller.pause().resume();
        assertEquals(0f, container.getRotationY(), 0f);
    }

    @Test
    public void tapOnAPinOpensItsDetail() {
        ActivityController<OutdoorMapActivity> controller = open("1");
        PoiItemizedOverlay pins = overlay(mapView(controller), PoiItemizedOverlay.class);
        // A tap on a pin's own point is handled (true) and opens that POI's detail, here 202, with
        // its title.
        assertTrue(pins.onTap(pins.getItem(1).getPoint(), mapView(controller)));
        assertEquals("cyvara://poi/202?title=Taco%20Stand", shadowOf(controller.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void filtersChooseThePins() {
        // An encoded "+" means all tags must match and a comma means any may match. hideChildren
        // and hideChildless prune by hierarchy, and a favourite stored as "poi-<oid>" narrows the
        // pins to the rest of the favourites filter.
        assertEquals(List.of("Taco Stand", "North Restroom"), pins(open("1?filterTags=outdoor")));
        assertEquals(List.of("Taco Stand"), pins(open("1?filterTags=food%2Boutdoor")));
        assertEquals(List.of("Food Court", "North Restroom"), pins(open("1?filterTags=indoor,outdoor&hideChildren=true")));
        assertEquals(List.of("Food Court"), pins(open("1?hideChildless=YES")));
        AppState.storePersistentObjectSerialized("poi-203", "YES");
        assertEquals(List.of("North Restroom"), pins(open("1?filter=favorites")));
    }

    @Test
    public void poiIdShowsThatPoiAloneCenteredWhenPlaced() {
        // A poiID shows only that POI's pin and centers the map on its point.
        ActivityController<OutdoorMapActivity> placed = open("1?poiID=202");
        assertEquals(List.of("Taco Stand"), pins(placed));
        assertEquals(AppState.venue.findPoiById(202).mMapPoint.getLatLongAsGeoPoint(), mapView(placed).getMapCenter());
        // Resumed before it is made visible, so the map has no size when the activity first tries
        // to center. The test expects the same center once it is laid out.
        ActivityController<OutdoorMapActivity> laidOutLate = Robolectric.buildActivity(OutdoorMapActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("cyvara://outdoormap/1?poiID=202"))).create().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        laidOutLate.visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(mapView(placed).getMapCenter(), mapView(laidOutLate).getMapCenter());
        // For POI 204 the pin is still shown alone, but the map keeps its default center.
        ActivityController<OutdoorMapActivity> unplaced = open("1?poiID=204");
        assertEquals(List.of("Info Booth"), pins(unplaced));
        assertEquals(MAP_CENTER, mapView(unplaced).getMapCenter());
    }

    @Test
    public void missingPinImageGivesTheNoticeAndNoPins() {
        // One unloadable pin image leaves the map with no pins at all, and a toast mentioning
        // "missing" is expected.
        AppState.venue.findPoiById(203).mMapPinImage = TWImage.initWithFilename("missing_pin.png", false);
        ActivityController<OutdoorMapActivity> controller = open("1");
        assertEquals(List.of(), pins(controller));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("missing"));
    }
}
