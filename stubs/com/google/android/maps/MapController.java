// Stand-in for the Google Maps add-on for Android (not served by any registry): moves and zooms a MapView.
// At zoom z the world is 256 * 2^z pixels around, and a degree of latitude is taken as wide as one of longitude.
package com.google.android.maps;

import android.animation.ValueAnimator;

public class MapController {
	private static final double WORLD_PIXELS_AT_ZOOM_0 = 256;
	private static final long ANIMATION_MILLIS = 500;

	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mMapView.mCenter = point;
	}

	public int setZoom(int zoomLevel) {
		mMapView.mZoomLevel = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoomLevel));
		return mMapView.mZoomLevel;
	}

	/** Zooms to the largest level at which both spans fit the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int zoom = MapView.MAX_ZOOM;
		while (zoom > MapView.MIN_ZOOM && (pixelsFor(lonSpanE6, zoom) > mMapView.getWidth()
				|| pixelsFor(latSpanE6, zoom) > mMapView.getHeight())) {
			zoom--;
		}
		setZoom(zoom);
	}

	private static double pixelsFor(int spanE6, int zoom) {
		// Latitude is scaled linearly here, unlike the add-on's Mercator map, where a degree of
		// latitude spans more pixels away from the equator.
		return Math.abs(spanE6) / 360e6 * WORLD_PIXELS_AT_ZOOM_0 * Math.pow(2, zoom);
	}

	/** Moves the center to the point over the following frames. */
	public void animateTo(final GeoPoint point) {
		final GeoPoint from = mMapView.mCenter;
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(ANIMATION_MILLIS);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				double fraction = animation.getAnimatedFraction();
				setCenter(new GeoPoint(
						(int) Math.round(from.getLatitudeE6() + (point.getLatitudeE6() - from.getLatitudeE6()) * fraction),
						(int) Math.round(from.getLongitudeE6() + (point.getLongitudeE6() - from.getLongitudeE6()) * fraction)));
			}
		});
		animator.start();
	}
}
