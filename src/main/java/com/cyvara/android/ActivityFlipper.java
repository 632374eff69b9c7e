/*
 * Runs the two halves of a page-turn between screens. The leaving screen's container turns from
 * face-on to edge-on. The arriving screen's view then turns from the opposite edge back to
 * face-on. animatedStartActivityThenFinish serves the old screen and animationIn the new screen's
 * view, so together they read as one continuous turn.
 */
package com.cyvara.android;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * Flips a screen's container about its vertical axis: out before the next screen starts, and in
 * when a screen opened with a flip shows.
 */
public class ActivityFlipper {
    private static final long FLIP_DURATION_MILLIS = 300;
    private static final float EDGE_ON_DEGREES = 90f;
    private static final float CAMERA_DISTANCE_DP = 8000f;

    /** The container flips out; then the intent starts and the activity finishes. */
    public static void animatedStartActivityThenFinish(final Activity activity, final Intent intent, int containerViewId) {
        View container = activity.findViewById(containerViewId);
        // At 90 degrees the container shows only its edge, so the switch of screens happens while
        // nothing is visible.
        container.animate().rotationY(EDGE_ON_DEGREES).setDuration(FLIP_DURATION_MILLIS).withEndAction(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
                activity.finish();
                // Turns off the system's window transition so it does not play on top of the flip.
                activity.overridePendingTransition(0, 0);
            }
        });
    }

    /** The view starts edge-on and flips in to face the user. */
    public static void animationIn(View view, WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // The distance is in pixels, so it is scaled by density to keep the same perspective on
        // every screen; a short camera distance would make the turning view bulge toward the
        // viewer.
        view.setCameraDistance(CAMERA_DISTANCE_DP * metrics.density);
        // Starting at -90 makes the view turn in from the side opposite the one the old screen
        // turned out toward.
        view.setRotationY(-EDGE_ON_DEGREES);
        view.animate().rotationY(0f).setDuration(FLIP_DURATION_MILLIS);
    }
}
