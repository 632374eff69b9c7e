/*
 * Shows a venue's calendar events in a list with pinned section headers, grouped under the sort
 * type given by the launching intent's URI. onCreate must call parseQueryOptions before
 * getCalendarEventsFiltered and setUpList, because the URI sets the category filter and
 * mSortingType that both of those read. The adapter groups events into sections keyed by a Date
 * parsed back from each header, so sections run in time order. It then maps flat list positions to
 * sections and events. Tapping a row opens that event through an ACTION_VIEW intent built from its
 * oid.
 */
package com.cyvara.android.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.foound.widget.AmazingAdapter;
import com.foound.widget.AmazingListView;
import com.cyvara.android.AppState;
import com.cyvara.android.R;
import com.cyvara.android.CyvaRaObjects.CalendarEvent;
import com.cyvara.android.CyvaRaObjects.TWImage;
import com.cyvara.android.CyvaRaObjects.TWUtilities;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CalendarEventListActivity extends CyvaRaListActivity {

    private static final String LOG_TAG = "CalendarEventListActivity";
    public static final String CALENDAR_EVENT_ID_EXTRA = "calendarEventId";

    public enum CalendarSortingType {
        ALL,
        DAY,
        WEEK,
        MONTH,
        YEAR
    }

    private CalendarSortingType mSortingType = CalendarSortingType.ALL;
    private List<Integer> mCalendarEventCategoryIDs = new ArrayList<Integer>();
    private ArrayList<CalendarEvent> mCalendarEvents;

    private AmazingListView mAmazingListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sectioned_list_activity);
        setActionBarTitle("Calendar Events");

        // Show CyvaRa Home if data not loaded
        if (AppState.restartCyvaRaIfDataNotLoaded(this)) {
            return;
        }

        parseQueryOptions(getIntent().getData());
        logPageViewInAnalytics("Screen", "Calendar Events");

        // If no events remain after filtering, the list's empty view shows a message instead.
        mCalendarEvents = getCalendarEventsFiltered();
        if (mCalendarEvents.size() < 1) {
            TextView emptyText = (TextView)getListView().getEmptyView();
            emptyText.setText("No calendar events were found.");
        }

        mAmazingListView = (AmazingListView) getListView();
        setUpList();
    }

    @Override
    protected void parseQueryOptions(Uri uri) {
        super.parseQueryOptions(uri);

        // Check for sort order
        String uriSortOrderAttribute = uri.getQueryParameter("orderString");
        // Code 0 (ALL) is the default when the URI has no orderString.
        int sortOrderCode = 0;
        if (uriSortOrderAttribute != null) {
            // A non-numeric value makes parseInt throw NumberFormatException here.
            sortOrderCode = Integer.parseInt(uriSortOrderAttribute);
        }
        setSortOrderFromCode(sortOrderCode);

        // Check for calendar categories
        String calendarEventCategoryIdString = uri.getQueryParameter("CalendarEventCategoryId");
        if (calendarEventCategoryIdString != null) {
            // Takes a comma-separated list such as "3,7", which adds 3 and 7 in that order.
            // Duplicates are kept, and a token with spaces or no digits makes parseInt throw.
            String[] calendarCatIdsStrings = calendarEventCategoryIdString.split(",");
            for (String catId : calendarCatIdsStrings) {
                mCalendarEventCategoryIDs.add(Integer.parseInt(catId));
            }
        }
    }

    /**
     * Codes 0 to 4 map in order to ALL, DAY, WEEK, MONTH and YEAR. Any other code, such as 9,
     * matches no case and leaves mSortingType as it was, which is ALL unless set earlier.
     */
    private void setSortOrderFromCode(int sortOrderCode) {
        switch (sortOrderCode) {
            case 0:
                mSortingType = CalendarSortingType.ALL;
                break;
            case 1:
                mSortingType = CalendarSortingType.DAY;
                break;
            case 2:
                mSortingType = CalendarSortingType.WEEK;
                break;
            case 3:
                mSortingType = CalendarSortingType.MONTH;
                break;
            case 4:
                mSortingType = CalendarSortingType.YEAR;
                break;
        }
    }

    private ArrayList<CalendarEvent> getCalendarEventsFiltered() {

        ArrayList<CalendarEvent> resultList;

        // An empty category list means no category filter, so the venue's whole event list is
        // used. Either list then passes through the inherited venue-specific filter.
        if (mCalendarEventCategoryIDs.size() > 0) {
            resultList = AppState.venue.getCalendarEventsByCategoryIds(mCalendarEventCategoryIDs);
        } else {
            resultList = AppState.venue.mCalendarEventList;
        }

        return mVenueSpecificObjectFilterList.listByFilteringList(resultList);
    }

    private void setUpList() {
        // The header is inflated against the list for its layout parameters but not attached
        // (false). The list holds it as the pinned header that configurePinnedHeader restyles
        // while scrolling.
        View headerView = getLayoutInflater().inflate(
                R.layout.calendar_event_list_item_header, this.mAmazingListView, false);
        mAmazingListView.setPinnedHeaderView(headerView);

        setListAdapter(new CalendarEventListAdapter(mCalendarEvents));

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // getItemAtPosition resolves through the adapter's getItem, so the position maps
                // across sections to one event.
                CalendarEvent event = (CalendarEvent)getListView().getItemAtPosition(position);

                Uri.Builder eventUriBuilder = TWUtilities.getCyvaRaUriBuilder("calendarevent");
                eventUriBuilder.appendPath(Integer.toString(event.oid));
                Intent intent = new Intent(Intent.ACTION_VIEW, eventUriBuilder.build());
                startActivity(intent);
            }
        });
    }

    /**
     * Turns a section header back into a Date so the TreeMap can order sections by time rather
     * than by text. The header must match the format exactly; any parse failure, and every event
     * under ALL, maps to Date(1), so those events share one section. The day, week and month
     * headers carry no year, so the year of the section's first day, in the venue's time zone, is
     * added to them before they are parsed.
     */
    private Date getSortedSectionDate(String dateSectionString, Date startDateTime) {
        Calendar sectionStart = Calendar.getInstance(AppState.venue.timeZone);
        sectionStart.setTime(startDateTime);
        if (mSortingType == CalendarSortingType.WEEK) {
            // The week's Sunday, which its header names, may fall in the year before the start.
            sectionStart.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - sectionStart.get(Calendar.DAY_OF_WEEK));
        }
        String year = " " + sectionStart.get(Calendar.YEAR);

        switch (mSortingType) {
            case ALL:
                return new Date(1);
            case DAY:
                // Each parsed Date is only compared with others parsed the same way in one pass,
                // so the formatter's own time zone does not change the section order.
                DateFormat dayFormat = new SimpleDateFormat("EEEE, MMM d yyyy");
                try {
                    return dayFormat.parse(dateSectionString + year);
                }
                catch (ParseException ex) {
                    return new Date(1);
                }
            case WEEK:
                DateFormat weekFormat = new SimpleDateFormat("'Week of Sunday, 'MMMMM d yyyy");
                try {
                    return weekFormat.parse(dateSectionString + year);
                }
                catch (ParseException ex) {
                    return new Date(1);
                }
            case MONTH:
                DateFormat monthFormat = new SimpleDateFormat("MMMMM yyyy");
                try {
                    return monthFormat.parse(dateSectionString + year);
                }
                catch (ParseException ex) {
                    return new Date(1);
                }
            case YEAR:
                DateFormat yearFormat = new SimpleDateFormat("yyyy");
                try {
                    // The year header already holds the year, so nothing is appended before
                    // parsing.
                    return yearFormat.parse(dateSectionString);
                }
                catch (ParseException ex) {
                    return new Date(1);
                }
        }

        return new Date(1);
    }

    private class CalendarEventListAdapter extends AmazingAdapter {

        /**
         * Holds one (header text, events) pair per section in ascending date order. Flat list
         * positions run through the sections one after another, and every position method below
         * walks this list.
         */
        List<Pair<String, List<CalendarEvent>>> sortedEventPairs = new ArrayList<Pair<String,List<CalendarEvent>>>();

        public CalendarEventListAdapter(ArrayList<CalendarEvent> calendarEvents) {

            populateSortedEventPairs(calendarEvents);
        }

        private void populateSortedEventPairs(ArrayList<CalendarEvent> calendarEvents) {

            // The TreeMap sorts sections by Date. Events whose headers parse to the same Date
            // share one list in input order, and the section keeps the header text of the first
            // event seen.
            TreeMap<Date, Pair<String,List<CalendarEvent>>> tempMap = new TreeMap<Date, Pair<String,List<CalendarEvent>>>();
            for (CalendarEvent event : calendarEvents) {

                String sortedSectionHeader = event.getSortBy(mSortingType);
                Date sortedSectionDate = getSortedSectionDate(sortedSectionHeader, event.mStartDateTime);
                if (tempMap.containsKey(sortedSectionDate)) {
                    tempMap.get(sortedSectionDate).second.add(event);
                }
                else {
                    List<CalendarEvent> list = new ArrayList<CalendarEvent>();
                    list.add(event);
                    tempMap.put(sortedSectionDate, new Pair<String, List<CalendarEvent>>(sortedSectionHeader, list));
                }
            }

            for (Map.Entry<Date, Pair<String,List<CalendarEvent>>> entry : tempMap.entrySet()) {
                sortedEventPairs.add(entry.getValue());
            }
        }

        @Override
        public int getCount() {
            // The total count is the sum of the section sizes. For example, sections of 2 and 3
            // events give 5 rows.
            int res = 0;
            for (int i = 0; i < sortedEventPairs.size(); i++) {
                res += sortedEventPairs.get(i).second.size();
            }
            return res;
        }

        @Override
        public CalendarEvent getItem(int position) {
            // c is the flat index where section i begins. With sections of sizes [2, 3], position
            // 3 misses 0..1, c becomes 2, and 3 falls in 2..4, so the method returns item 1 of the
            // second section. Positions outside every section return null.
            int c = 0;
            for (int i = 0; i < sortedEventPairs.size(); i++) {
                if (position >= c && position < c + sortedEventPairs.get(i).second.size()) {
                    return sortedEventPairs.get(i).second.get(position - c);
                }
                c+=sortedEventPairs.get(i).second.size();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The id is just the flat position, so ids change whenever sections are rebuilt.
            return position;
        }

        @Override
        protected void onNextPageRequested(int page) {}

        @Override
        protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
            // The in-row header is shown or hidden on every bind, because a reused row may still
            // carry the visibility it had before.
            if (displaySectionHeader) {
                view.findViewById(R.id.calendar_event_list_item_header).setVisibility(View.VISIBLE);
                TextView lSectionTitle = (TextView)view.findViewById(R.id.calendar_event_list_item_header);
                lSectionTitle.setText(getSections()[getSectionForPosition(position)]);
            } else {
                view.findViewById(R.id.calendar_event_list_item_header).setVisibility(View.GONE);
            }
        }

        @Override
        public View getAmazingView(int position, View convertView, ViewGroup parent) {

            View res = convertView;
            // convertView is reused when given. Every field and visibility below is therefore set
            // on each call, so nothing from the previous event remains.
            if (res == null) {
                res = getLayoutInflater().inflate(R.layout.calendar_event_list_item_content, null);
            }

            TextView title = (TextView)res.findViewById(R.id.calendar_event_list_item_content_title);
            TextView duration = (TextView)res.findViewById(R.id.calendar_event_list_item_content_duration);
            ImageView iconView = (ImageView)res.findViewById(R.id.calendar_event_list_item_content_icon);

            CalendarEvent event = getItem(position);
            title.setText(event.title);

            TWImage listTWImage = event.getListIconImage();
            if (listTWImage != null) {

                // Bitmaps are cached by image file name, so rows sharing an icon decode it once. A
                // decode that yields null is not cached, and the icon is hidden.
                Bitmap listIconBitmap = mListImageCache.get(listTWImage.mFileName);
                if (listIconBitmap == null) {
                    listIconBitmap = listTWImage.getImageAsBitmap();
                    if (listIconBitmap != null) {
                        mListImageCache.addBitmapToMemoryCache(listTWImage.mFileName, listIconBitmap);
                    }
                }

                if (listIconBitmap != null) {
                    iconView.setImageBitmap(listIconBitmap);
                    iconView.setVisibility(View.VISIBLE);
                }
                else {
                    iconView.setVisibility(View.GONE);
                }
            } else {

                iconView.setVisibility(View.GONE);
            }

            // Under DAY the section header already names the date, so the row shows the duration
            // without it.
            if (mSortingType == CalendarSortingType.DAY) {

                duration.setText(event.mDurationAsStringWithoutDate);

            } else {

                duration.setText(event.mDurationAsString);
            }

            return res;
        }

        @Override
        public void configurePinnedHeader(View header, int position, int alpha) {

            TextView lSectionHeader = (TextView)header;
            lSectionHeader.setText(getSections()[getSectionForPosition(position)]);
            // Shifting alpha into the top byte of an ARGB colour with zero RGB gives black text at
            // that opacity. For example, 255 gives 0xFF000000 (opaque) and 0 gives transparent.
            lSectionHeader.setTextColor(alpha << 24);
        }

        @Override
        public int getPositionForSection(int section) {
            // The section is clamped into range first. With sections of sizes [2, 3], section 1
            // returns 2 and section 5 is treated as 1. With no sections the clamp yields -1, the
            // loop never matches, and 0 is returned.
            if (section < 0) section = 0;
            if (section >= sortedEventPairs.size()) section = sortedEventPairs.size() - 1;
            int c = 0;
            for (int i = 0; i < sortedEventPairs.size(); i++) {
                if (section == i) {
                    return c;
                }
                c += sortedEventPairs.get(i).second.size();
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Walks the sections the same way as getItem but returns the section index. A position
            // past the last row returns -1.
            int c = 0;
            for (int i = 0; i < sortedEventPairs.size(); i++) {
                if (position >= c && position < c + sortedEventPairs.get(i).second.size()) {
                    return i;
                }
                c += sortedEventPairs.get(i).second.size();
            }
            return -1;
        }

        @Override
        public String[] getSections() {
            // Builds a fresh array on each call. Its indices line up with the section numbers used
            // by getSectionForPosition.
            String[] res = new String[sortedEventPairs.size()];
            for (int i = 0; i < sortedEventPairs.size(); i++) {
                res[i] = sortedEventPairs.get(i).first;
            }
            return res;
        }
    }
}
