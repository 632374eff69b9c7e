/*
 * Resolves a VIEW intent for the URI in the "uri" system property against the app's manifest,
 * starts the matching activity under Robolectric, and prints a plain-text summary of what it
 * shows. The summary covers the activity's class name, the action bar title, the visible
 * options-menu items, and every shown non-empty text. When the layout has a map view, it also
 * prints the map's center, zoom, my-location state and each pin's title and point. Everything runs
 * in the single test method; appendTexts walks the view tree recursively to gather the texts in
 * layout order.
 */
package com.cyvara.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvara.android.CyvaRaObjects.PoiItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/**
 * The start: opens the screen for the cyvara:// URI given as -Duri=... the way the host does (the
 * manifest's Application, then the activity that the manifest gives the VIEW intent), and prints
 * what it shows. Run through the start profile: mvn -q test -Pstart -Duri=...
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    @Test
    public void show() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("uri")));
        // With flags 0 the package manager matches the intent against the manifest's intent
        // filters. A null result means no activity claims the URI, and the run prints that instead
        // of failing.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            System.out.println("No screen opens " + intent.getData());
            return;
        }
        // activityInfo.name is the fully qualified class name. asSubclass throws
        // ClassCastException if the resolved class is not an Activity.
        Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() drives create, start, postCreate, resume and visible, so the content view is
        // attached and laid out before anything is read from it.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Advancing the paused main looper by two seconds runs work the activity posted or delayed
        // up to that long, so what is printed is the settled screen rather than the first frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        StringBuilder out = new StringBuilder("Screen: " + screen.getSimpleName() + "\n");
        out.append("Title: ").append(activity.getActionBar().getTitle()).append("\n");
        // The activity is handed a fresh menu and gets create and then prepare, the same order the
        // framework uses, so items hidden or retitled in onPrepareOptionsMenu print as they would
        // appear.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                out.append("Menu item: ").append(item.getTitle()).append("\n");
            }
        }
        // android.R.id.content is the frame that holds the activity's own layout, so the walk
        // skips the decor and action bar.
        appendTexts(activity.findViewById(android.R.id.content), out);
        // findViewById returns null when the layout has no R.id.mapview, and then the whole map
        // section is left out.
        MapView mapView = activity.findViewById(R.id.mapview);
        if (mapView != null) {
            out.append("Map center: ").append(mapView.getMapCenter()).append(" (microdegrees), zoom ")
                    .append(mapView.getZoomLevel()).append("\n");
            // Overlays of any other type are passed over without printing anything.
            for (Overlay overlay : mapView.getOverlays()) {
                if (overlay instanceof MyLocationOverlay) {
                    out.append("My location shown: ").append(((MyLocationOverlay) overlay).isMyLocationEnabled()).append("\n");
                } else if (overlay instanceof PoiItemizedOverlay) {
                    PoiItemizedOverlay pins = (PoiItemizedOverlay) overlay;
                    for (int i = 0; i < pins.size(); i++) {
                        out.append("Pin: ").append(pins.getItem(i).getTitle()).append(" at ")
                                .append(pins.getItem(i).getPoint()).append("\n");
                    }
                }
            }
        }
        System.out.print(out);
    }

    /**
     * Depth-first, pre-order walk: a view's own text is appended before its children's, so the
     * output follows the layout's order.
     */
    private static void appendTexts(View view, StringBuilder out) {
        // isShown is false if this view or any ancestor is not VISIBLE, so a hidden subtree is
        // skipped in one step.
        if (!view.isShown()) {
            return;
        }
        // Buttons and other TextView subclasses match too, so their labels are printed as text;
        // empty texts are dropped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("Text: ").append(((TextView) view).getText()).append("\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                appendTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
