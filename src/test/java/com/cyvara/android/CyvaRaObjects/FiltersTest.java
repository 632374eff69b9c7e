/*
 * Tests the VenueSpecificObject filters against the bundled POIs 201 to 204. They cover each
 * hierarchy flag on its own, tag matching with AND and with OR, favourites looked up by
 * "poi-<oid>" in AppState's persistent store, and a list where every filter must keep an object.
 * They also check how a list writes its filters back as URI parameters. Each single-filter case
 * wraps the filter in a one-element list and compares the oids that remain.
 */
package com.cyvara.android.CyvaRaObjects;

import static org.junit.Assert.*;

import android.net.Uri;

import com.cyvara.android.AppState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

	/**
	 * Keeps the order of the filtered list, so the asserts also check that filtering preserves the
	 * venue's order.
	 */
	static List<Integer> oids(List<? extends VenueSpecificObject> objects) {
		List<Integer> oids = new ArrayList<Integer>();
		for (VenueSpecificObject object : objects) {
			oids.add(object.oid);
		}
		return oids;
	}

	private static List<Integer> poisKeptBy(VenueSpecificObjectFilter filter) {
		VenueSpecificObjectFilterList filters = new VenueSpecificObjectFilterList(new ArrayList<VenueSpecificObjectFilter>());
		filters.addFilter(filter);
		return oids(filters.listByFilteringList(AppState.venue.mPoiList));
	}

	@Test
	public void eachHierarchyFlag() {
		// With all flags off everything is kept. Set one at a time: the first drops 202, the
		// second keeps only 202, the third drops 201 and the fourth keeps only 201.
		assertEquals(List.of(201, 202, 203, 204), poisKeptBy(new VenueSpecificObjectHierarchyFilter(false, false, false, false)));
		assertEquals(List.of(201, 203, 204), poisKeptBy(new VenueSpecificObjectHierarchyFilter(true, false, false, false)));
		assertEquals(List.of(202), poisKeptBy(new VenueSpecificObjectHierarchyFilter(false, true, false, false)));
		assertEquals(List.of(202, 203, 204), poisKeptBy(new VenueSpecificObjectHierarchyFilter(false, false, true, false)));
		assertEquals(List.of(201), poisKeptBy(new VenueSpecificObjectHierarchyFilter(false, false, false, true)));
	}

	@Test
	public void tagsWithAndAndWithOr() {
		// The third argument is the text written back as the filterTags value; it is not parsed
		// here.
		assertEquals(List.of(202), poisKeptBy(new VenueSpecificObjectTagFilter(Arrays.asList("food", "outdoor"),
				VenueSpecificObject.FilterTagListOperator.FilterTagListOperator_AND, "food+outdoor")));
		assertEquals(List.of(201, 202, 203), poisKeptBy(new VenueSpecificObjectTagFilter(Arrays.asList("indoor", "outdoor"),
				VenueSpecificObject.FilterTagListOperator.FilterTagListOperator_OR, "indoor,outdoor")));
	}

	@Test
	public void favoritesByGuidInThePersistentStore() {
		// Nothing is stored yet, so no POI counts as a favourite.
		assertEquals(List.of(), poisKeptBy(new VenueSpecificObjectFavoritesFilter()));
		AppState.storePersistentObjectSerialized("poi-203", "YES");
		assertEquals(List.of(203), poisKeptBy(new VenueSpecificObjectFavoritesFilter()));
	}

	@Test
	public void everyFilterMustKeepAnObject() {
		VenueSpecificObjectFilterList filters = new VenueSpecificObjectFilterList(new ArrayList<VenueSpecificObjectFilter>());
		filters.addFilter(new VenueSpecificObjectHierarchyFilter(true, false, false, false));
		filters.addFilter(new VenueSpecificObjectTagFilter(Arrays.asList("food"),
				VenueSpecificObject.FilterTagListOperator.FilterTagListOperator_AND, "food"));
		// The hierarchy filter drops 202 and the food tag keeps 201 and 202, so only 201 passes
		// both.
		assertEquals(List.of(201), oids(filters.listByFilteringList(AppState.venue.mPoiList)));
		Uri.Builder uri = TWUtilities.getCyvaRaUriBuilder("poiList");
		filters.appendAllFilterParams(uri);
		// Parameters are appended in the order the filters were added, each under its own name.
		assertEquals("cyvara://poiList?hideChildren=true&filterTags=food", uri.build().toString());
	}
}
