/*
 * Holds the one Venue that all screens read, plus a small string store in the app's private shared
 * preferences. Venue.loadFromJSON sets venue, by way of CyvaRaApplication. A screen that may be
 * recreated without its data calls restartCyvaRaIfDataNotLoaded first. The persistence helpers
 * need CyvaRaApplication.getContext, so they work only after the application's onCreate has run.
 */
package com.cyvara.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.cyvara.android.CyvaRaObjects.Venue;
import com.cyvara.android.opositive.BuildConfig;

/**
 * State shared by every screen: the loaded venue, and small objects kept across runs as strings.
 */
public class AppState {
    /**
     * Debug builds log; release builds skip every log call guarded by this flag.
     */
    public static final boolean LOGGING = BuildConfig.DEBUG;

    // Asset folder of the object link icons; ObjectLink falls back to the preloaded tab_icons.
    public static final String objectLinkIconPath = "objectlink_icons/";

    private static final String PERSISTENT_OBJECTS_NAME = "CyvaRaPersistentObjects";

    public static Venue venue;

    /**
     * With the venue loaded this returns false. Otherwise the activity finishes and the app starts
     * over: the bundled venue is loaded again and, once it is, the same screen is opened anew.
     */
    public static boolean restartCyvaRaIfDataNotLoaded(Activity activity) {
        if (venue != null) {
            return false;
        }
        activity.finish();
        // The load runs on this thread; when it fails, venue stays null, the activity is still
        // finished and nothing is opened, but true is returned either way so the caller stops.
        CyvaRaApplication.loadBundledVenue();
        if (venue != null) {
            activity.startActivity(activity.getIntent());
        }
        return true;
    }

    private static SharedPreferences persistentObjects() {
        return CyvaRaApplication.getContext().getSharedPreferences(PERSISTENT_OBJECTS_NAME, Context.MODE_PRIVATE);
    }

    /** Returns "" when nothing is stored under the key. */
    public static String getPersistentObjectSerialized(String key) {
        return persistentObjects().getString(key, "");
    }

    public static void storePersistentObjectSerialized(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        persistentObjects().edit().putString(key, value).apply();
    }

    public static void removePersistentObjectSerialized(String key) {
        persistentObjects().edit().remove(key).apply();
    }
}
