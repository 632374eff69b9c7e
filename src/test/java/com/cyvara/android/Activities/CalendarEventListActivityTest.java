package com.cyvara.android.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cyvara.android.AppState;
import com.cyvara.android.CyvaRaObjects.CalendarEvent;
import com.cyvara.android.CyvaRaObjects.TWImage;
import com.cyvara.android.R;
import com.foound.widget.AmazingListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarEventListActivityTest {

    /**
     * The query is appended as is, so it must start with "?" or be empty. setup() brings the
     * activity to resumed and visible so the list has laid-out child rows to inspect.
     */
    private static CalendarEventListActivity open(String query) {
        return Robolectric.buildActivity(CalendarEventListActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("cyvara://calendarevents" + query))).setup().get();
    }

    /**
     * Returns null for a GONE or INVISIBLE view, which lets a test assert that a row's header is
     * hidden rather than empty.
     */
    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /**
     * Reads adapter items rather than child views, so rows scrolled out of the 100-pixel-high
     * layout are still counted. Each item must be a CalendarEvent or the cast throws.
     */
    private static List<Integer> oids(ListView list) {
        List<Integer> oids = new ArrayList<Integer>();
        for (int i = 0; i < list.getCount(); i++) {
            oids.add(((CalendarEvent) list.getItemAtPosition(i)).oid);
        }
        return oids;
    }

    @Test
    public void showsTheEventsInSectionsByDay() {
        // orderString=1 gives one section per day, as the day names in the next test's sections
        // show.
        CalendarEventListActivity activity = open("?orderString=1");
        assertEquals("Calendar Events", activity.getSupportActionBar().getTitle());
        ListView list = activity.getListView();
        View first = list.getChildAt(0);
        assertEquals("Friday, Jun 5", text(first, R.id.calendar_event_list_item_header));
        assertEquals("Opening Concert", text(first, R.id.calendar_event_list_item_content_title));
        assertEquals("7:00-9:30 PM", text(first, R.id.calendar_event_list_item_content_duration));
        assertEquals(View.VISIBLE, first.findViewById(R.id.calendar_event_list_item_content_icon).getVisibility());
        // The second event falls on the same day as the first, so its header is hidden; only a
        // section's first row shows one.
        View second = list.getChildAt(1);
        assertNull(text(second, R.id.calendar_event_list_item_header));
        assertEquals("Encore Set", text(second, R.id.calendar_event_list_item_content_title));
        assertEquals("Saturday, Jun 6", text(list.getChildAt(2), R.id.calendar_event_list_item_header));

        // The pinned header must be inflated and set before layout; AmazingListView then fills it
        // with the section of the first visible row.
        TextView pinned = (TextView) activity.getLayoutInflater().inflate(R.layout.calendar_event_list_item_header, list, false);
        ((AmazingListView) list).setPinnedHeaderView(pinned);
        list.setSelection(3);
        // Without an exact measure and layout, the setSelection call is not applied and
        // getFirstVisiblePosition stays 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100);
        assertEquals(3, list.getFirstVisiblePosition());
        assertEquals("Friday, Jun 12", pinned.getText().toString());
    }

    @Test
    public void eachOrderMakesItsSectionsEarliestFirst() throws JSONException {
        // Three events are added out of date order and across a year boundary. One of them falls
        // on Jun 5 in 2027, the same month and day as event 101 in 2026.
        for (String start : Arrays.asList("2027-01-02 10:00:00 -0500", "2026-12-28 10:00:00 -0500", "2027-06-05 10:00:00 -0400")) {
            AppState.venue.mCalendarEventList.add(new CalendarEvent(new JSONObject().put("startDateTime", start)));
        }
        // For each order, the expected sections are sorted earliest first, not in insertion order.
        // A same-named day or month in another year gets its own section ("Saturday, Jun 5" after
        // "Friday, Jun 5", and June twice). Dec 28 and Jan 2 share the week of Sunday, December
        // 27.
        List<List<String>> sections = Arrays.asList(
                Arrays.asList("All Events"),
                Arrays.asList("Friday, Jun 5", "Saturday, Jun 6", "Friday, Jun 12", "Thursday, Jul 2", "Monday, Dec 28",
                        "Saturday, Jan 2", "Saturday, Jun 5"),
                Arrays.asList("Week of Sunday, May 31", "Week of Sunday, June 7", "Week of Sunday, June 28",
                        "Week of Sunday, December 27", "Week of Sunday, May 30"),
                Arrays.asList("June", "July", "December", "January", "June"),
                Arrays.asList("2026", "2027"));
        // Orders 0 to 4 map to all, day, week, month and year, matching the five expected section
        // lists in order.
        for (int order = 0; order <= 4; order++) {
            SectionIndexer adapter = (SectionIndexer) open("?orderString=" + order).getListAdapter();
            assertEquals(sections.get(order), Arrays.asList(adapter.getSections()));
        }
        // With no orderString, all rows share one "All Events" header, so each row's duration
        // carries its date ("Jun 5 ...") instead of the time alone.
        View row = open("").getListView().getChildAt(0);
        assertEquals("All Events", text(row, R.id.calendar_event_list_item_header));
        assertEquals("Jun 5 7:00-9:30 PM", text(row, R.id.calendar_event_list_item_content_duration));
    }

    @Test
    public void clickOpensTheEvent() {
        CalendarEventListActivity activity = open("");
        ListView list = activity.getListView();
        // In the default order, position 2 holds event 103, so its detail URI is the one started.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("cyvara://calendarevent/103", started.getDataString());
    }

    @Test
    public void categoriesAndFiltersNarrowTheList() {
        // Category 7 alone gives 103 and 104. The comma-separated 3,7 takes the union, which here
        // is every event. hideChildren drops 102, the child of 101.
        assertEquals(List.of(103, 104), oids(open("?CalendarEventCategoryId=7").getListView()));
        assertEquals(List.of(101, 102, 103, 104, 105), oids(open("?CalendarEventCategoryId=3,7").getListView()));
        assertEquals(List.of(101, 103, 104, 105), oids(open("?hideChildren=YES").getListView()));
        // A comma between tags keeps events with any of them, while an encoded "+" (%2B) keeps
        // only events with all of them: family gives 103 and 105, and music+family gives 105.
        assertEquals(List.of(103, 105), oids(open("?filterTags=family").getListView()));
        assertEquals(List.of(105), oids(open("?filterTags=music%2Bfamily").getListView()));
        assertEquals(List.of(101, 102, 103, 105), oids(open("?filterTags=music,family").getListView()));
        // Favourites are stored under "calendarevent-<oid>" with "YES". Combined with category 7,
        // only an event passing both is kept, here 104.
        AppState.storePersistentObjectSerialized("calendarevent-104", "YES");
        assertEquals(List.of(104), oids(open("?filter=favorites&CalendarEventCategoryId=7").getListView()));
    }

    @Test
    public void emptyListSaysSo() {
        // Nothing has been stored as a favourite, so the favourites filter leaves the list empty,
        // and the list's empty view must be visible with its message.
        ListView list = open("?filter=favorites").getListView();
        assertEquals(0, list.getCount());
        assertEquals("No calendar events were found.", ((TextView) list.getEmptyView()).getText().toString());
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
    }

    @Test
    public void rowWithoutALoadableIconShowsNone() {
        // The icon file cannot be loaded, so the row's icon view is expected to be GONE rather
        // than left as a blank space.
        AppState.venue.findCalendarEventById(101).mListIconImage = TWImage.initWithFilename("missing.png", false);
        View row = open("").getListView().getChildAt(0);
        assertEquals(View.GONE, row.findViewById(R.id.calendar_event_list_item_content_icon).getVisibility());
    }

    @Test
    public void filterParamsReadBackAsWritten() {
        CalendarEventListActivity activity = open("?hideParents=true&filterTags=music,family&filter=favorites");
        Uri.Builder written = Uri.parse("cyvara://calendarevents").buildUpon();
        // The parameters are written back in the order they were read, with the comma
        // percent-encoded as %2C.
        activity.mVenueSpecificObjectFilterList.appendAllFilterParams(written);
        assertEquals("cyvara://calendarevents?hideParents=true&filterTags=music%2Cfamily&filter=favorites", written.toString());
        AppState.storePersistentObjectSerialized("calendarevent-101", "YES");
        AppState.storePersistentObjectSerialized("calendarevent-105", "YES");
        // Reopening with the written query must filter the same way. Favourites give 101 and 105,
        // hideParents drops 101 as a parent, and 105 carries the family tag, which leaves 105.
        assertEquals(List.of(105), oids(open("?" + written.build().getEncodedQuery()).getListView()));
    }
}
