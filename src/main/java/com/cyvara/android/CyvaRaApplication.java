/*
 * Loads the venue when the process starts and keeps the application context in a static field that
 * other classes reach through getContext. loadBundledVenue reads the whole bundled JSON file from
 * assets into one string and hands it to Venue.loadFromJSON, which fills AppState.venue. AppState
 * calls the same method again to recover when the venue is missing.
 */
package com.cyvara.android;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.cyvara.android.CyvaRaObjects.Venue;
import com.cyvara.android.DataManagement.PreloadedFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The manifest's application: it loads the bundled venue when the app starts, so every screen has
 * its data.
 */
public class CyvaRaApplication extends Application {
    private static final String LOG_TAG = "CyvaRaApplication";
    private static final String VENUE_FILE = "venue.json";

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before loading, because loadBundledVenue opens the asset through sContext.
        sContext = getApplicationContext();
        loadBundledVenue();
    }

    /** Loads the bundled venue into AppState.venue; it stays null when the file can't be read. */
    static void loadBundledVenue() {
        try {
            InputStream in = sContext.getAssets().open(new PreloadedFile(VENUE_FILE).preloadedPath());
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token.
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            // Venue.loadFromJSON stores the venue in AppState itself, so its return value is not
            // needed here.
            Venue.loadFromJSON(new JSONObject(json));
        } catch (IOException e) {
            if (AppState.LOGGING) Log.e(LOG_TAG, "The bundled venue could not be read.");
        } catch (JSONException e) {
            if (AppState.LOGGING) Log.e(LOG_TAG, "The bundled venue is not valid JSON: " + e.getMessage());
        }
    }
}
