/*
 * Tests AppState: the bundled venue that the application loads, lookups by id across POIs, events,
 * maps and categories, and the query by event category ids. They also test restarting an activity
 * when the venue is gone, and the persistent string store, where an absent key reads as "".
 */
package com.cyvara.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cyvara.android.CyvaRaObjects.Venue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStateTest {

	@Test
	public void theApplicationLoadsTheBundledVenue() {
		Venue venue = AppState.venue;
		assertEquals("America/New_York", venue.timeZone.getID());
		assertEquals(5, venue.mCalendarEventList.size());
		assertEquals(4, venue.mPoiList.size());
		assertEquals("Riverside Park", venue.findMapById(1).title);
		assertEquals("North Restroom", venue.findPoiById(203).title);
		assertEquals("Restrooms", venue.findPoiCategoryById(12).title);
		assertEquals("Weekend Craft Fair", venue.findCalendarEventById(104).title);
		assertEquals("Workshops", venue.findCalendarEventCategoryById(7).title);
		assertEquals("Announcements", venue.findNewsItemCategoryById(21).title);
		// An unknown id gives null rather than throwing.
		assertNull(venue.findPoiById(999));
	}

	@Test
	public void calendarEventsByCategoryIds() {
		// The result keeps the venue's event order, so the list compares equal to 103 then 104.
		assertEquals(List.of(AppState.venue.findCalendarEventById(103), AppState.venue.findCalendarEventById(104)),
				AppState.venue.getCalendarEventsByCategoryIds(List.of(7)));
		// Categories 3 and 7 together cover all five bundled events.
		assertEquals(5, AppState.venue.getCalendarEventsByCategoryIds(List.of(3, 7)).size());
	}

	@Test
	public void restartOnlyWithoutData() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvara://calendarevents"));
		// A plain Activity is enough here; only its intent's data and finishing state are checked.
		Activity loaded = Robolectric.buildActivity(Activity.class, intent).setup().get();
		assertFalse(AppState.restartCyvaRaIfDataNotLoaded(loaded));
		assertFalse(loaded.isFinishing());

		// With the venue cleared, the call reports a restart, finishes the activity, reloads the
		// venue, and starts an activity with the same URI so the screen reopens.
		AppState.venue = null;
		assertTrue(AppState.restartCyvaRaIfDataNotLoaded(loaded));
		assertTrue(loaded.isFinishing());
		assertNotNull(AppState.venue);
		assertEquals(intent.getData(), shadowOf(loaded).getNextStartedActivity().getData());
	}

	@Test
	public void persistentObjects() {
		// Reading an absent key gives "" rather than null; removing a key brings it back to "".
		assertEquals("", AppState.getPersistentObjectSerialized("key"));
		AppState.storePersistentObjectSerialized("key", "{\"a\":1}");
		assertEquals("{\"a\":1}", AppState.getPersistentObjectSerialized("key"));
		AppState.removePersistentObjectSerialized("key");
		assertEquals("", AppState.getPersistentObjectSerialized("key"));
	}
}
