/*
 * Keeps its pins in its own list and serves them to ItemizedOverlay through size and createItem.
 * Each addOverlay calls populate, which makes the overlay read the list again. A tap looks up the
 * pin by the same index and starts the intent that the pin builds.
 */
package com.cyvara.android.CyvaRaObjects;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * The pins of the points of interest on a map; a tap on a pin opens that point's detail.
 */
public class PoiItemizedOverlay extends ItemizedOverlay<PoiOverlayItem> {

	private final List<PoiOverlayItem> mOverlays = new ArrayList<PoiOverlayItem>();
	private final Context mContext;

	public PoiItemizedOverlay(Drawable defaultMarker, Context context) {
		// boundCenter sets the marker's bounds around its middle, so each pin is centred on its
		// point.
		super(boundCenter(defaultMarker));
		mContext = context;
	}

	/**
	 * Lets other classes center a drawable the same way, since boundCenter itself is protected.
	 */
	public static Drawable boundDrawableCenter(Drawable drawable) {
		return boundCenter(drawable);
	}

	public void addOverlay(PoiOverlayItem item) {
		mOverlays.add(item);
		// Without populate the overlay would not know of the new item; it runs on every add, so
		// adding n pins populates n times.
		populate();
	}

	@Override
	protected PoiOverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		mContext.startActivity(mOverlays.get(index).getDetailIntent(mContext));
		// Returning true tells the map the tap was handled.
		return true;
	}
}
