// Stand-in for the Google Maps add-on for Android (not served by any registry): an overlay of pins.
// populate() reads the items through createItem; a tap at an item's point reaches onTap(index).
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final List<Item> mItems = new ArrayList<Item>();

	/** Nothing is drawn, so the default marker is not kept. */
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	protected abstract Item createItem(int index);

	public abstract int size();

	protected final void populate() {
		mItems.clear();
		for (int i = 0; i < size(); i++) {
			mItems.add(createItem(i));
		}
	}

	public final Item getItem(int index) {
		return mItems.get(index);
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		for (int i = 0; i < mItems.size(); i++) {
			// Only a tap exactly on an item's point counts, unlike the add-on, which hit-tests the
			// tap against each marker's bounds.
			if (mItems.get(i).getPoint().equals(point)) {
				return onTap(i);
			}
		}
		return false;
	}

	protected static Drawable boundCenter(Drawable drawable) {
		int halfWidth = drawable.getIntrinsicWidth() / 2;
		int halfHeight = drawable.getIntrinsicHeight() / 2;
		drawable.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
		return drawable;
	}
}
