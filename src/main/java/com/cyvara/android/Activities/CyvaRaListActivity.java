/*
 * Gives list screens three shared pieces: an action bar title setter, a filter list filled from
 * the screen's URI, and a size-bounded cache of decoded icons. mVenueSpecificObjectFilterList
 * collects what parseQueryOptions reads from the URI. Its listByFilteringList then keeps the
 * objects that every filter passes, and its appendAllFilterParams writes the same parameters back
 * into a URI. Icons are stored in and read from mListImageCache by file name, so a bitmap is
 * decoded once for as long as it stays cached.
 */
package com.cyvara.android.Activities;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.util.LruCache;

import com.actionbarsherlock.app.SherlockListActivity;
import com.cyvara.android.AppState;
import com.cyvara.android.CyvaRaObjects.TWUtilities;
import com.cyvara.android.CyvaRaObjects.VenueSpecificObject;
import com.cyvara.android.CyvaRaObjects.VenueSpecificObjectFavoritesFilter;
import com.cyvara.android.CyvaRaObjects.VenueSpecificObjectFilter;
import com.cyvara.android.CyvaRaObjects.VenueSpecificObjectFilterList;
import com.cyvara.android.CyvaRaObjects.VenueSpecificObjectHierarchyFilter;
import com.cyvara.android.CyvaRaObjects.VenueSpecificObjectTagFilter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The base of the list screens: the action bar title, the filters that the screen's URI asks for,
 * and a memory cache of list icons.
 */
public class CyvaRaListActivity extends SherlockListActivity {

    private static final String LOG_TAG = "CyvaRaListActivity";

    /**
     * Starts empty and is filled only by parseQueryOptions; it is backed by a modifiable ArrayList
     * because addFilter adds to the very list it was given.
     */
    protected VenueSpecificObjectFilterList mVenueSpecificObjectFilterList =
            new VenueSpecificObjectFilterList(new ArrayList<VenueSpecificObjectFilter>());
    protected final ListImageCache mListImageCache = new ListImageCache();

    /** Decoded list icons by file name, up to an eighth of the memory the app may use. */
    public static class ListImageCache extends LruCache<String, Bitmap> {
        ListImageCache() {
            // The cache counts in kilobytes: with 64 MB available to the app, maxMemory()/1024 is
            // 65536, and an eighth of that gives a limit of 8192 KB.
            super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }

        /**
         * Keeps the bitmap already stored under the key; the get also marks that entry as recently
         * used, so it is evicted later.
         */
        public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
            if (get(key) == null) {
                put(key, bitmap);
            }
        }
    }

    protected void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Reads the filters as the map screen does: hideChildren, hideParents, hideOrphans and
     * hideChildless, filterTags ("a+b" all of the tags, "a,b" any of them) and filter=favorites.
     */
    protected void parseQueryOptions(Uri uri) {
        // The constructor takes its flags in the order children, orphans, parents, childless; a
        // missing parameter gives null, which counts as no. Each call adds new filters and never
        // clears the list, so a second call with the same URI doubles them.
        mVenueSpecificObjectFilterList.addFilter(new VenueSpecificObjectHierarchyFilter(
                TWUtilities.isEqualToStringSynonymFor("YES", uri.getQueryParameter("hideChildren")),
                TWUtilities.isEqualToStringSynonymFor("YES", uri.getQueryParameter("hideOrphans")),
                TWUtilities.isEqualToStringSynonymFor("YES", uri.getQueryParameter("hideParents")),
                TWUtilities.isEqualToStringSynonymFor("YES", uri.getQueryParameter("hideChildless"))));

        String filterTagsString = uri.getQueryParameter("filterTags");
        if (filterTagsString != null) {
            // A string with both separators fits neither operator, so no tag filter is added and
            // the list shows as if filterTags were absent.
            if (filterTagsString.contains("+") && filterTagsString.contains(",")) {
                if (AppState.LOGGING) Log.e(LOG_TAG, "filterTags argument must be all ORs or all ANDs: " + filterTagsString);
            } else if (filterTagsString.contains(",")) {
                // "a,b" splits to [a, b] with OR; the raw string is kept so the filter writes back
                // the same parameter.
                mVenueSpecificObjectFilterList.addFilter(new VenueSpecificObjectTagFilter(Arrays.asList(filterTagsString.split(",")),
                        VenueSpecificObject.FilterTagListOperator.FilterTagListOperator_OR, filterTagsString));
            } else {
                // A single tag with no separator lands here: "food" splits to [food], and an AND
                // of one tag keeps the objects that have it. The plus is escaped because split
                // takes a regular expression.
                mVenueSpecificObjectFilterList.addFilter(new VenueSpecificObjectTagFilter(Arrays.asList(filterTagsString.split("\\+")),
                        VenueSpecificObject.FilterTagListOperator.FilterTagListOperator_AND, filterTagsString));
            }
        }

        // Only the exact lower-case word favorites turns this filter on.
        if ("favorites".equals(uri.getQueryParameter("filter"))) {
            mVenueSpecificObjectFilterList.addFilter(new VenueSpecificObjectFavoritesFilter());
        }
    }

    /** No analytics service is built in: the page view is logged. */
    protected void logPageViewInAnalytics(String category, String name) {
        if (AppState.LOGGING) Log.i(LOG_TAG, "Page view: " + category + " / " + name);
    }
}
