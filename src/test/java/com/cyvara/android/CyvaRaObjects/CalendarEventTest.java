/*
 * Tests CalendarEvent: the duration strings and section headings derived from start and end times,
 * the parent and child link, its URL and category icon, the link button and building events from a
 * JSON array. The JVM default zone is set to UTC before each test and restored after it. That way
 * the expected strings only hold if formatting uses the venue's America/New_York zone.
 */
package com.cyvara.android.CyvaRaObjects;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import com.cyvara.android.Activities.CalendarEventListActivity.CalendarSortingType;
import com.cyvara.android.AppState;

import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarEventTest {
	/**
	 * TimeZone.setDefault is process-wide, so the old zone is kept here and put back after each
	 * test; otherwise UTC would leak into later tests.
	 */
	private TimeZone mMachineZone;

	@Before
	public void machineOnUtc() {
		// The venue is in America/New_York; the machine's zone must not change what is shown.
		mMachineZone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(mMachineZone);
	}

	/**
	 * Builds an event with oid 9 in category 3 from "yyyy-MM-dd HH:mm:ss Z" strings; an end of ""
	 * means no end time.
	 */
	static CalendarEvent event(String title, String start, String end) throws JSONException {
		return new CalendarEvent(new JSONObject().put("oid", 9).put("title", title)
				.put("calendarEventCategoryUid", 3).put("startDateTime", start).put("endDateTime", end));
	}

	@Test
	public void durationStringsFromTheBundledVenue() {
		CalendarEvent sameAmPm = AppState.venue.findCalendarEventById(101);
		// Same day and same AM/PM, so the suffix is written once ("7:00-9:30 PM").
		assertTrue(sameAmPm.mSameDay);
		assertEquals("Jun 5 7:00-9:30 PM", sameAmPm.mDurationAsString);
		assertEquals("7:00-9:30 PM", sameAmPm.mDurationAsStringWithoutDate);
		CalendarEvent acrossNoon = AppState.venue.findCalendarEventById(103);
		// Across noon, both times keep their suffix and are joined by " - ".
		assertEquals("Jun 6 10:00 AM - 1:00 PM", acrossNoon.mDurationAsString);
		assertEquals("10:00 AM - 1:00 PM", acrossNoon.mDurationAsStringWithoutDate);
		CalendarEvent severalDays = AppState.venue.findCalendarEventById(104);
		assertFalse(severalDays.mSameDay);
		// Across several days, the dated string shows only the dates, while the undated one keeps
		// the times.
		assertEquals("Jun 12 - Jun 14", severalDays.mDurationAsString);
		assertEquals("9:00 AM - 5:00 PM", severalDays.mDurationAsStringWithoutDate);
		CalendarEvent noEnd = AppState.venue.findCalendarEventById(105);
		// With no end, only the start is shown.
		assertNull(noEnd.mEndDateTime);
		assertEquals("Jul 2 6:00 PM", noEnd.mDurationAsString);
		assertEquals("6:00 PM", noEnd.mDurationAsStringWithoutDate);
	}

	@Test
	public void sameDayAndHeadingsAreThoseOfTheVenuesZone() throws JSONException {
		CalendarEvent evening = event("Evening", "2026-03-03 18:00:00 -0500", "2026-03-03 20:00:00 -0500");
		assertEquals("Mar 3 6:00-8:00 PM", evening.mDurationAsString);
		// 20:00 at -0500 is 01:00 UTC on Mar 4, a Wednesday, so "Tuesday, Mar 3" and "Tue" prove
		// the heading uses the venue's zone and not the machine's.
		CalendarEvent late = event("Late", "2026-03-03 20:00:00 -0500", "");
		assertEquals("Tuesday, Mar 3", late.getSortBy(CalendarSortingType.DAY));
		assertEquals("Tue 8:00 PM", late.getStartTimeAsString());
	}

	@Test
	public void sortByEachType() throws JSONException {
		CalendarEvent opening = AppState.venue.findCalendarEventById(101);
		assertEquals("All Events", opening.getSortBy(CalendarSortingType.ALL));
		assertEquals("Friday, Jun 5", opening.getSortBy(CalendarSortingType.DAY));
		// A week heading names the Sunday on or before the event: Friday Jun 5, 2026 gives Sunday
		// May 31. Week headings spell the month out in full, while day headings abbreviate it.
		assertEquals("Week of Sunday, May 31", opening.getSortBy(CalendarSortingType.WEEK));
		assertEquals("June", opening.getSortBy(CalendarSortingType.MONTH));
		assertEquals("2026", opening.getSortBy(CalendarSortingType.YEAR));
		CalendarEvent thursday = event("Thursday", "2026-04-02 10:00:00 -0400", "");
		// Thursday Apr 2, 2026 falls back to Sunday, March 29, across a month boundary.
		assertEquals("Week of Sunday, March 29", thursday.getSortBy(CalendarSortingType.WEEK));
	}

	@Test
	public void parentLinkBothWays() {
		CalendarEvent parent = AppState.venue.findCalendarEventById(101);
		CalendarEvent child = AppState.venue.findCalendarEventById(102);
		assertSame(parent, child.mParent);
		assertEquals(List.of(child), parent.mChildObjects);
		assertNull(parent.mParent);
	}

	@Test
	public void twUrlAndCategoryIcon() {
		CalendarEvent opening = AppState.venue.findCalendarEventById(101);
		assertEquals("cyvara://calendarevent/101?title=Opening%20Concert", opening.getTWUrl());
		assertEquals("Concerts", opening.getCalendarEventCategory().title);
		assertEquals("concert_icon.png", opening.getListIconImage().mFileName);
	}

	@Test
	public void objectLinkButtonShortensTheTitleAndOpensTheEvent() throws JSONException {
		// A 25-character title is cut to its first 24 characters plus "...", followed by ": ", a
		// newline and the duration string.
		CalendarEvent event = event("ABCDEFGHIJKLMNOPQRSTUVWXY", "2026-06-05 19:00:00 -0400", "");
		Activity activity = Robolectric.setupActivity(Activity.class);
		Button button = event.getObjectLinkButton(activity);
		assertEquals("ABCDEFGHIJKLMNOPQRSTUVWX...: \nJun 5 7:00 PM", button.getText().toString());
		assertNotNull(button.getCompoundDrawables()[0]);
		button.performClick();
		assertEquals(event.getTWUrl(), shadowOf(activity).getNextStartedActivity().getData().toString());
		// A title of exactly 24 characters is kept whole.
		assertEquals("Twenty-four characters!!", event("Twenty-four characters!!", "2026-06-05 19:00:00 -0400", "")
				.getObjectLinkButton(activity).getText().toString().split(":")[0]);
	}

	@Test
	public void buildFromJSONArray() throws JSONException {
		JSONObject wrapped = new JSONObject().put("calendar_event", new JSONObject().put("oid", 5).put("title", "Talk")
				.put("startDateTime", "2026-06-05 19:00:00 -0400").put("endDateTime", ""));
		List<CalendarEvent> events = CalendarEvent.buildFromJSONArray(new JSONArray().put(wrapped));
		assertEquals(1, events.size());
		assertEquals("Talk", events.get(0).title);
		// An element whose start cannot be parsed ("June 5") is skipped while the others are still
		// built. An element without the "calendar_event" wrapper makes the whole call throw
		// JSONException.
		JSONObject noStart = new JSONObject().put("calendar_event", new JSONObject().put("oid", 6).put("startDateTime", "June 5"));
		assertEquals(1, CalendarEvent.buildFromJSONArray(new JSONArray().put(noStart).put(wrapped)).size());
		try {
			CalendarEvent.buildFromJSONArray(new JSONArray().put(wrapped).put(new JSONObject()));
			fail("a bad element throws");
		} catch (JSONException expected) {
		}
	}
}
