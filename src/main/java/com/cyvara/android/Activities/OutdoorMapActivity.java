/*
 * Shows one outdoor venue map, chosen by the first path segment of the launching URI, with POI
 * pins, an optional user-location dot and a menu button that leads to a POI list or detail screen.
 * onCreate parses the URI into flags, filters and sort options, then looks up the map, sets the
 * title, places the map and draws the pins. The filter list built while parsing is used both to
 * pick the pins and to pass the same subset on to the next screen. Center and zoom are saved per
 * map when the activity pauses and restored after the first layout, unless a single POI is being
 * shown.
 */
package com.cyvara.android.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockMapActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.cyvara.android.ActivityFlipper;
import com.cyvara.android.AppState;
import com.cyvara.android.DataManagement.PreloadedFile;
import com.cyvara.android.DataManagement.CyvaRaJSONObject;
import com.cyvara.android.R;
import com.cyvara.android.CyvaRaObjects.Map;
import com.cyvara.android.CyvaRaObjects.MapPoint;
import com.cyvara.android.CyvaRaObjects.OutdoorMap;
import com.cyvara.android.CyvaRaObjects.PoiItemizedOverlay;
import com.cyvara.android.CyvaRaObjects.PoiOverlayItem;
import com.cyvara.android.CyvaRaObjects.PointOfInterest;
import com.cyvara.android.CyvaRaObjects.TWUtilities;
import com.cyvara.android.CyvaRaObjects.VenueSpecificObject;
import com.cyvara.android.CyvaRaObjects.VenueSpecificObjectFavoritesFilter;
import com.cyvara.android.CyvaRaObjects.VenueSpecificObjectFilterList;
import com.cyvara.android.CyvaRaObjects.VenueSpecificObjectHierarchyFilter;
import com.cyvara.android.CyvaRaObjects.VenueSpecificObjectTagFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OutdoorMapActivity extends SherlockMapActivity{

    private static final String STORED_STATE_PARENT_KEY = "OutdoorMapLocations";
    private static final String STORED_STATE_OBJECT_KEY = "OutdoorMapLocation";
    private static final String SAVED_CENTER_KEY = "CenterPoint";
    private static final String SAVED_ZOOM_KEY = "MapZoom";

    /**
     * Id of the map to show, read from the first URI path segment before the map lookup in
     * onCreate.
     */
    private int mMapOid;
    private MapView mMapView;
    private OutdoorMap mOutdoorMap;
    /**
     * Zero means the whole map's POIs are shown; any other value limits drawing to that one POI
     * and turns the menu button into a detail link.
     */
    private int mPoiId;
    private boolean mDirectoryButtonOn;
    private boolean mFlipAnimation;
    private boolean mSearchEnabled;
    /**
     * Both sort strings are never read here; they are only passed on unchanged in the list-screen
     * URI.
     */
    private String mSortOrderOptionsString;
    private String mSortOrderString;
    private String mTitle;
    /**
     * Starts empty and is filled by parseQueryOptions; drawPois and getPoiListButtonIntent both
     * read it, so parsing must finish first.
     */
    protected VenueSpecificObjectFilterList mVenueSpecificObjectFilterList;
    private boolean mSortButtonOn;
    /**
     * Stays null unless the map asks for accurate user location, which is why onResume and onPause
     * check it.
     */
    private MyLocationOverlay mMyLocationOverlay;
    private static final boolean LOCAL_LOG = AppState.LOGGING;
    private final String LOG_TAG = "OUTDOOR MAP ACTIVITY";


    /**
     * These defaults stand whenever the launching URI omits the matching query parameter.
     */
    public OutdoorMapActivity() {
        mDirectoryButtonOn = true;
        mSortButtonOn = true;
        mSearchEnabled = true;
        mSortOrderString = "category";
        mSortOrderOptionsString = "category,alphabet";
        mFlipAnimation = false;
        mMapOid = 0;
        mPoiId = 0;
        mTitle = "";

        mVenueSpecificObjectFilterList = new VenueSpecificObjectFilterList(new ArrayList());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before the restart check, and the restart check returns early so that
        // nothing below touches venue data that is not loaded.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.google_map);

        if (AppState.restartCyvaRaIfDataNotLoaded(this)) {return;}

        mMapView = (MapView) findViewById(R.id.mapview);
        mMapView.setBuiltInZoomControls(true);

        // Parsing must come first because it sets mMapOid, which the map lookup on the next line
        // needs.
        parseQueryOptions(getIntent().getData());
        mOutdoorMap = (OutdoorMap)AppState.venue.findMapById(mMapOid);

        setHeaderText();
        // Rebuilds the menu so onPrepareOptionsMenu sees the flags just parsed from the URI.
        invalidateOptionsMenu();

        setRegionOfMap();
        if (mOutdoorMap.mUserLocationDisplayMode == Map.UserLocationDisplayMode.USER_LOCATION_ACCURATE) {
            showUserLocation();
        }

        drawPois();
    }

    private void parseQueryOptions(Uri uri) {
        // Integer.parseInt throws NumberFormatException when the first path segment is not a
        // number, so the URI must start with the map id.
        mMapOid = Integer.parseInt(uri.getPathSegments().get(0));

        if (uri.getQueryParameter("directoryButtonOn") != null) {
            mDirectoryButtonOn = Boolean.parseBoolean(uri.getQueryParameter("directoryButtonOn"));
        }

        if (uri.getQueryParameter("flipAnimation") != null) {
            mFlipAnimation = Boolean.parseBoolean(uri.getQueryParameter("flipAnimation"));
        }

        if (uri.getQueryParameter("poiID") != null) {
            mPoiId = Integer.parseInt(uri.getQueryParameter("poiID"));
        }

        if (uri.getQueryParameter("sortOrderButtonOn") != null) {
            mSortButtonOn = Boolean.parseBoolean(uri.getQueryParameter("sortOrderButtonOn"));
        }

        if (uri.getQueryParameter("title") != null) {
            mTitle = uri.getQueryParameter("title");
        }

        // Each hide flag stays false unless its parameter is present and TWUtilities accepts it as
        // a synonym for "YES".
        boolean filterHideChildren = false;
        boolean filterHideOrphans = false;
        boolean filterHideParents = false;
        boolean filterHideChildless = false;

        String hideChildrenString = uri.getQueryParameter("hideChildren");
        if (hideChildrenString != null) {
            filterHideChildren = TWUtilities.isEqualToStringSynonymFor("YES",hideChildrenString);
        }

        String hideParentsString = uri.getQueryParameter("hideParents");
        if (hideParentsString != null) {
            filterHideParents = TWUtilities.isEqualToStringSynonymFor("YES",hideParentsString);
        }

        String hideOrphansString = uri.getQueryParameter("hideOrphans");
        if (hideOrphansString != null) {
            filterHideOrphans = TWUtilities.isEqualToStringSynonymFor("YES",hideOrphansString);
        }

        String hideChildlessString = uri.getQueryParameter("hideChildless");
        if (hideChildlessString != null) {
            filterHideChildless = TWUtilities.isEqualToStringSynonymFor("YES",hideChildlessString);
        }

        // The hierarchy filter is added on every launch, even when all four flags are false.
        mVenueSpecificObjectFilterList.addFilter(new VenueSpecificObjectHierarchyFilter(filterHideChildren,
                                                                                        filterHideOrphans,
                                                                                        filterHideParents,
                                                                                        filterHideChildless));

        // Tags joined by "+" require all tags and tags joined by "," accept any one; for example
        // "food+drink" gives AND over [food, drink] and "food,drink" gives OR.
        if (uri != null && uri.getQueryParameter("filterTags") != null) {
            List<String> filterTagList = new ArrayList<String>();
            VenueSpecificObject.FilterTagListOperator filterTagListOperator;

            String filterTagsString = uri.getQueryParameter("filterTags");
            if (filterTagsString.contains("+") && filterTagsString.contains(",")) {
                // Mixing both separators logs and returns at once, so the favorites filter, sort
                // options and search flag after this point keep their defaults.
                if (AppState.LOGGING) { Log.e(LOG_TAG,"filterTags argument must be all ORs or all ANDs: " + filterTagsString); }
                return;
            }

            if (filterTagsString.contains("+")) {
                filterTagListOperator = VenueSpecificObject.FilterTagListOperator.FilterTagListOperator_AND;
                filterTagList = Arrays.asList(filterTagsString.split("\\+"));
            } else if (filterTagsString.contains(",")) {
                filterTagListOperator = VenueSpecificObject.FilterTagListOperator.FilterTagListOperator_OR;
                filterTagList = Arrays.asList(filterTagsString.split(","));
            } else {
                // A single tag with no separator is treated as an AND list of one element.
                filterTagListOperator = VenueSpecificObject.FilterTagListOperator.FilterTagListOperator_AND;
                filterTagList.add(filterTagsString);
            }

            mVenueSpecificObjectFilterList.addFilter(new VenueSpecificObjectTagFilter(filterTagList, filterTagListOperator,filterTagsString));
        }

        String filterString = uri.getQueryParameter("filter");
        if (filterString != null) {
            // Only the exact value "favorites" adds a filter; any other value is ignored.
            if (filterString.equals("favorites")) {
                mVenueSpecificObjectFilterList.addFilter(new VenueSpecificObjectFavoritesFilter());
            }
        }


        if (uri.getQueryParameter("sortOrder") != null) {
            mSortOrderString = uri.getQueryParameter("sortOrder");
        }

        if (uri.getQueryParameter("sortOrderOptions") != null) {
            mSortOrderOptionsString = uri.getQueryParameter("sortOrderOptions");
        }

        String searchEnabledString = uri.getQueryParameter("searchEnabled");
        if (searchEnabledString != null) {
            mSearchEnabled = TWUtilities.isEqualToStringSynonymFor("YES",searchEnabledString);
        }

    }

///////////////////////////////////
// Map Position/Zoom State Persistence


    private void saveMapPositionAndZoom()
    {
        // All maps share one stored JSON object, so it is read, updated under this map's key and
        // written back whole, keeping other maps' entries.
        String stateParentJson = AppState.getPersistentObjectSerialized(STORED_STATE_PARENT_KEY);
        JSONObject stateParentObj = new JSONObject();
        JSONObject thisSavedStateObject = new JSONObject();

        try {
            // An empty string means nothing has been stored yet, so a fresh parent object is used.
            if (!stateParentJson.equals("")) {
                stateParentObj = new JSONObject(stateParentJson);
            }

            thisSavedStateObject.put(SAVED_CENTER_KEY, getSavedMapCenterAsString());
            thisSavedStateObject.put(SAVED_ZOOM_KEY, mMapView.getZoomLevel());

            stateParentObj.put(getKeyForStateStorage(), thisSavedStateObject);
        } catch (JSONException e) {
            if (LOCAL_LOG)
                Log.e(LOG_TAG, "Unable to store current OutdoorMap because it could not be serialized to JSON.");
            return;
        }

        AppState.storePersistentObjectSerialized(STORED_STATE_PARENT_KEY, stateParentObj.toString());
    }

    private String getSavedMapCenterAsString() {
        // map center as "latitudeE6,longitudeE6"
        GeoPoint center = mMapView.getMapCenter();
        // Coordinates are stored as integer microdegrees; a center of 51.5, -0.12 becomes
        // "51500000,-120000".
        return (Integer.toString(center.getLatitudeE6()) + "," + Integer.toString(center.getLongitudeE6()));
    }




    private String getKeyForStateStorage() {
        // The key joins the fixed prefix, the map title and its oid, so a map titled "Park" with
        // oid 7 is stored under "OutdoorMapLocationPark7".
        return STORED_STATE_OBJECT_KEY + mOutdoorMap.title + mOutdoorMap.oid;
    }

    /**
     * Returns true only when a stored entry with a non-empty center and a non-zero zoom was
     * applied; the caller then skips the default region.
     */
    private boolean loadSavedPositionAndZoom()
    {
        CyvaRaJSONObject savedStateParentObj;
        CyvaRaJSONObject savedStateObj;
        boolean restored = false;

        String savedStateParentJson = AppState.getPersistentObjectSerialized(STORED_STATE_PARENT_KEY);

        if (!savedStateParentJson.equals("")) {
            try {
                savedStateParentObj = new CyvaRaJSONObject(new JSONObject(savedStateParentJson));
                savedStateObj = savedStateParentObj.getJSONObject(getKeyForStateStorage());
            } catch (JSONException e) {
                // A parse failure or a missing entry for this map gives false, so the map falls
                // back to its default center and span.
                if (LOCAL_LOG) Log.e(LOG_TAG, "Unable to load current SingleImageMap state because it could not be read from JSON.");
                return restored;
            }

            String savedCenterValuesString = savedStateObj.getString(SAVED_CENTER_KEY);
            int savedZoom = savedStateObj.getInt(SAVED_ZOOM_KEY);

            // A zoom of 0 is treated as no saved state.
            if (!savedCenterValuesString.equals("") && (savedZoom != 0)) {
                restoreMapCenterFromString(savedCenterValuesString);
                mMapView.getController().setZoom(savedZoom);
                restored = true;
            }
        }

        return restored;
    }

    private void restoreMapCenterFromString(String centerString) {
        String[] vals = centerString.split(",");

        // A center string that does not split into exactly two parts leaves the center unchanged,
        // although the caller still applies the zoom and reports success.
        if (vals.length == 2) {
            GeoPoint centerPoint = new GeoPoint(Integer.parseInt(vals[0]), Integer.parseInt(vals[1]));
            mMapView.getController().setCenter(centerPoint);
        }
    }

    /**
     * Removes the saved positions of every outdoor map at once, because they all live under the
     * one parent key.
     */
    public static void clearSavedAllSavedStates() {
        AppState.removePersistentObjectSerialized(STORED_STATE_PARENT_KEY);
    }


///////////////////////////////////
// Button Management
    private void setHeaderText() {
        String headerString = mOutdoorMap.title;

        // A non-empty title from the URI replaces the map's own title.
        if (!mTitle.equals("")) {headerString = mTitle;}

        getSupportActionBar().setTitle(headerString);
    }

    private Intent getPoiListButtonIntent(String action, int id, String title) {
        // Builds the URI for the next screen from the current flags and every active filter, so
        // that screen shows the same subset with the same sort and search settings; flipAnimation
        // is forced to true so it animates in.
        final Uri.Builder uriBuilder = TWUtilities.getCyvaRaUriBuilder(action);

        uriBuilder.appendPath(Integer.toString(id));

        uriBuilder.appendQueryParameter("title", title);
        uriBuilder.appendQueryParameter("flipAnimation", Boolean.toString(true));

        uriBuilder.appendQueryParameter("sortOrderButtonOn", Boolean.toString(mSortButtonOn));
        uriBuilder.appendQueryParameter("sortOrder", mSortOrderString);
        uriBuilder.appendQueryParameter("sortOrderOptions", mSortOrderOptionsString);

        uriBuilder.appendQueryParameter("searchEnabled", Boolean.toString(mSearchEnabled));

        uriBuilder.appendQueryParameter("directoryButtonOn", Boolean.toString(mDirectoryButtonOn));

        mVenueSpecificObjectFilterList.appendAllFilterParams(uriBuilder);

        return TWUtilities.getTWIntentForUri(uriBuilder.build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();

        inflater.inflate(R.menu.map_menu_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        Intent poiListIntent;

        boolean handled;
        switch (item.getItemId()) {
            case R.id.menu_poi_list_button: {
                // With no POI id the button opens the list for this whole map, using the URI title
                // when one was given; otherwise it opens the detail screen for that POI.
                if (mPoiId == 0) {
                    poiListIntent = getPoiListButtonIntent("poiList", mOutdoorMap.oid,((!mTitle.equals("")) ?  mTitle:  mOutdoorMap.title));

                }else {
                    poiListIntent = getPoiListButtonIntent("poi", mPoiId,mTitle);
                }
                // The intent is handed to ActivityFlipper together with the container view that
                // the flip animation acts on.
                ActivityFlipper.animatedStartActivityThenFinish(this, poiListIntent, R.id.outdoor_maps_container);

                handled = true;
                break;
            }
            default: {
                handled = super.onOptionsItemSelected(item);
            }
        }

        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem poiList = menu.findItem(R.id.menu_poi_list_button);

        // The directory button stays in the menu but is hidden when the URI turned it off.
        if (!mDirectoryButtonOn) {poiList.setVisible(false);}

        // In single-POI mode the same button leads to the detail screen, so its label changes to
        // match.
        if (mPoiId > 0){
            poiList.setTitle("View Detail");
        }

        return true;
    }

///////////////////////////////////
// Activity Stage Management

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume(){
        super.onResume();

        if (this.mFlipAnimation) {
            this.mFlipAnimation = false; // so we don't flip on rotation and such
            ActivityFlipper.animationIn(findViewById(R.id.outdoor_maps_container), getWindowManager());
        }

        // Location updates run only between resume and pause, and only when showUserLocation
        // created the overlay.
        if (mMyLocationOverlay != null) {
            mMyLocationOverlay.enableMyLocation();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMyLocationOverlay != null) {
            mMyLocationOverlay.disableMyLocation();
        }

        // In single-POI mode the view is centered on that POI, so it is not saved, and the stored
        // view of the full map stays as it was.
        if (mPoiId == 0) {
            saveMapPositionAndZoom();
        }
    }


    /**
     * MapActivity requires this answer; false reports that no route is drawn.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }

///////////////////////////////////
// UI Setup
    private void setRegionOfMap() {
        // Centering and zoomToSpan wait for the first global layout, when the map view has its
        // size; the listener removes itself so this runs only once.
        final LinearLayout layout = (LinearLayout) findViewById(R.id.outdoor_maps_container);
        ViewTreeObserver vto = layout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);


                MapView mapView = (MapView) layout.findViewById(R.id.mapview);

                // A saved position wins over the map's own center and span.
                if (!loadSavedPositionAndZoom()) {                  //first try loading from saved position
                    mapView.getController().setCenter(mOutdoorMap.getCenterPoint());
                    mapView.getController().zoomToSpan(mOutdoorMap.getLatSpan(), mOutdoorMap.getLongSpan());
                }
            }
        });

    }


////////////////////////////////////////
// User Location




    private void showUserLocation() {
        // Created only for maps set to accurate user location; it starts listening at once and is
        // added before the pin overlay.
        mMyLocationOverlay = new MyLocationOverlay(this, mMapView);
        mMyLocationOverlay.enableMyLocation();
        mMapView.getOverlays().add(mMyLocationOverlay);
    }


///////////////////////////////////
// POI Setup

    private void drawPois() {
        List<PointOfInterest> listOfPOIs = new ArrayList<PointOfInterest>();

        //with a single POI id, only that POI is drawn
        if (mPoiId != 0) {
            // In single-POI mode the POI is looked up across the whole venue, not only this map.
            listOfPOIs.add(AppState.venue.findPoiById(mPoiId));
        } else {
            listOfPOIs = mOutdoorMap.getPoiList();
        }
        // An empty list returns before any icon is loaded, so no pin overlay is added.
        if (listOfPOIs.size() < 1) {
            return;
        }

        // Filtering runs after the empty check, so it can still leave zero POIs; an overlay with
        // no items is then added.
        listOfPOIs = mVenueSpecificObjectFilterList.listByFilteringList(listOfPOIs);

        // When exactly one POI survives filtering and has an outdoor position, the map animates to
        // it, once the first layout has set the map's region.
        if (listOfPOIs.size() == 1 && listOfPOIs.get(0).isPlacedOnOutdoorMap()){
            final MapView mapView = (MapView) findViewById(R.id.mapview);
            final MapPoint mapPoint =listOfPOIs.get(0).mMapPoint;
            mapView.post(new Runnable() {
                @Override
                public void run() {
                    mapView.getController().animateTo(mapPoint.getLatLongAsGeoPoint());
                }
            });
        }

        //gate poi icon logic for higher density screens, which have larger icons,
        //so that we're not just always drawing a larger screen version

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenDensity = metrics.densityDpi;
        int densityMultiplier;
        // Only screens above DENSITY_HIGH (240 dpi) get the larger scale; with an mIconsScale of
        // 0.1, such a screen scales icons by 0.6 and any other screen by 0.1.
        if (screenDensity > DisplayMetrics.DENSITY_HIGH) {
            densityMultiplier = 6;
        } else{
            densityMultiplier = 1;
        }

        if(LOCAL_LOG){
            Log.i(LOG_TAG,"Density multiplier for outdoor map icons is: " + densityMultiplier);
        }

        // The map's default pin is passed to the overlay constructor; if its image cannot be
        // loaded, a dialog is shown and no pins are drawn.
        Bitmap mapDefaultIconBitmap = mOutdoorMap.getMapPinImage().getImageAsBitmapWithScale(mOutdoorMap.mIconsScale * densityMultiplier);
        if (mapDefaultIconBitmap == null){
            PreloadedFile.showFileNotFoundDialog(getApplicationContext());
            return;
        }

        Drawable mapDefaultIcon = new BitmapDrawable(mapDefaultIconBitmap);

        PoiItemizedOverlay itemizedoverlay = new PoiItemizedOverlay(mapDefaultIcon, this);

        Drawable icon;
        Bitmap iconBitmap;
        for (PointOfInterest poi : listOfPOIs) {
            // Each POI supplies its own pin image, scaled the same way as the default pin.
            iconBitmap = poi.getMapPinImage().getImageAsBitmapWithScale(mOutdoorMap.mIconsScale * densityMultiplier);


            // One missing icon stops the whole loop, and because the overlay is attached to the
            // map only after the loop, none of the pins built so far appear.
            if (iconBitmap == null){
                PreloadedFile.showFileNotFoundDialog(getApplicationContext());
                return;
            }
            icon = new BitmapDrawable(iconBitmap);

            // Sets the drawable's bounds through boundDrawableCenter before it becomes this item's
            // marker.
            icon = PoiItemizedOverlay.boundDrawableCenter(icon);
            // Degrees are converted to truncated microdegrees; a latitude of 51.5000009 becomes
            // 51500000.
            GeoPoint point = new GeoPoint((int) (poi.mMapPoint.mLatitude * 1E6), (int) (poi.mMapPoint.mLongitude * 1E6));
            // The POI itself is kept on the overlay item along with its title and description.
            PoiOverlayItem overlayItem = new PoiOverlayItem(point, poi.title, poi.description, poi);

            overlayItem.setMarker(icon);

            itemizedoverlay.addOverlay(overlayItem);
        }

        List<Overlay> mapOverlays = mMapView.getOverlays();

        // The pin overlay is added last, after any location overlay created in onCreate.
        mapOverlays.add(itemizedoverlay);
    }

}
