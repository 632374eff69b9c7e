package com.cyvara.android.CyvaRaObjects;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.cyvara.android.Activities.CalendarEventListActivity;
import com.cyvara.android.AppState;
import com.cyvara.android.DataManagement.CyvaRaJSONObject;
import com.cyvara.android.Views.CyvaRaObjectLinkButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A venue calendar event built from JSON. Its duration strings are computed once in the
 * constructor, so later changes to the dates do not update them.
 */
public class CalendarEvent extends VenueSpecificObjectWithIcons
{
	// Statics
	private static final String LOG_TAG = "CALENDAR_EVENT";
	private static final boolean LOCAL_LOG = AppState.LOGGING;

	// Details
	public int mCalendarEventCategoryOid;
	public int mLocationPointOfInterestOid;
	public Date mStartDateTime;
	public Date mEndDateTime;
	public String mDurationAsString = "";
	public String mDurationAsStringWithoutDate = "";
	public boolean mSameDay = false;

	// Constructors
	public CalendarEvent(JSONObject calEventJSON)
	{
		super(calEventJSON);

		CyvaRaJSONObject twJSON = new CyvaRaJSONObject(calEventJSON);
		mCalendarEventCategoryOid = twJSON.getInt("calendarEventCategoryUid");
		mLocationPointOfInterestOid = twJSON.getInt("locationPointOfInterestUid");
		String startDateString = twJSON.getString("startDateTime");
		String endDateString = twJSON.getString("endDateTime");
		this.initDates(startDateString, endDateString);
	}

	private void initDates(String startDateString, String endDateString)
	{
		// Expects the seconds to be followed by a numeric zone offset, such as -0500. Hours are
		// parsed on the 24-hour clock.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");

		try
		{
			this.mStartDateTime = dateFormat.parse(startDateString);
		}
		catch (ParseException e)
		{
			// Without a start the event has no duration strings, and buildFromJSONArray leaves it out.
			if(LOCAL_LOG) Log.e(LOG_TAG, "Error parsing start date string.");
			return;
		}

		try
		{
			// An empty end string leaves mEndDateTime null. Every later step treats that as an
			// open-ended event with only a start.
			if (endDateString.equals(""))
			{
				// End date is blank
			}
			else
			{
				this.mEndDateTime = dateFormat.parse(endDateString);
			}
		}
		catch (ParseException e)
		{
			if(LOCAL_LOG) Log.e(LOG_TAG, "No end date string for calendar event: " + this.title);
		}

		// Determine if same day
		if (this.mEndDateTime == null)
		{
			// No end date
			this.mSameDay = false;
		}
		else
		{
			// Event has start and end, compared in the venue's time zone
			Calendar start = venueCalendar(this.mStartDateTime);
			Calendar end = venueCalendar(this.mEndDateTime);
			this.mSameDay = (start.get(Calendar.DAY_OF_MONTH) == end.get(Calendar.DAY_OF_MONTH) &&
							 start.get(Calendar.MONTH) == end.get(Calendar.MONTH));
		}

		// This must run after both dates are set and mSameDay is decided, because the choice of
		// formatters depends on all three.
		this.setDurationStrings();
	}

	private void setDurationStrings()
	{
		SimpleDateFormat amPmFormat = new SimpleDateFormat("a");
		amPmFormat.setTimeZone(AppState.venue.timeZone);
		boolean sameAmPm = false;
		String startAmPm = amPmFormat.format(this.mStartDateTime);
		String endAmPm;

		if (this.mEndDateTime != null)
		{
			endAmPm = amPmFormat.format(this.mEndDateTime);
			sameAmPm = startAmPm.equals(endAmPm);
		}

		SimpleDateFormat startDateFormatter;
		SimpleDateFormat startTimeFormatWithoutDateFormatter;
		// On a same-day event sharing AM/PM, the start drops its marker because the end time
		// carries it, so 1:00 and 3:30 PM read as 1:00-3:30 PM.
		if (mSameDay)
		{
			// Event starts and ends the same day
			if(sameAmPm)
			{
				// Same AM/PM
				startDateFormatter = new SimpleDateFormat("MMM d h:mm");
				startDateFormatter.setTimeZone(AppState.venue.timeZone);
				startTimeFormatWithoutDateFormatter = new SimpleDateFormat("h:mm");
				startTimeFormatWithoutDateFormatter.setTimeZone(AppState.venue.timeZone);
			}
			else
			{
				// Different AM/PM
				startDateFormatter = new SimpleDateFormat("MMM d h:mm a");
				startDateFormatter.setTimeZone(AppState.venue.timeZone);
				startTimeFormatWithoutDateFormatter = new SimpleDateFormat("h:mm a");
				startTimeFormatWithoutDateFormatter.setTimeZone(AppState.venue.timeZone);
			}
		}
		else
		{
			// Event does not start and end the same day
			if (mEndDateTime != null)
			{
				// Starts and ends on different days
				startDateFormatter = new SimpleDateFormat("MMM d");
				// Across days the start shows only month and day. The times appear only in the
				// without-date string.
				startDateFormatter.setTimeZone(AppState.venue.timeZone);
				startTimeFormatWithoutDateFormatter = new SimpleDateFormat("h:mm a");
				startTimeFormatWithoutDateFormatter.setTimeZone(AppState.venue.timeZone);
			}
			else
			{
				// No end date
				startDateFormatter = new SimpleDateFormat("MMM d h:mm a");
				startDateFormatter.setTimeZone(AppState.venue.timeZone);
				startTimeFormatWithoutDateFormatter = new SimpleDateFormat("h:mm a");
				startTimeFormatWithoutDateFormatter.setTimeZone(AppState.venue.timeZone);
			}
		}

		SimpleDateFormat endDateFormatter;
		SimpleDateFormat endTimeFormatWithoutDateFormatter;
		// On the same day the end is a bare time; otherwise it is just month and day. With no end
		// date these formatters are built but never used.
		if (mSameDay)
		{
			// Event starts and ends the same day, only the end time is shown
			endDateFormatter = new SimpleDateFormat("h:mm a");
			endDateFormatter.setTimeZone(AppState.venue.timeZone);
			endTimeFormatWithoutDateFormatter = new SimpleDateFormat("h:mm a");
			endTimeFormatWithoutDateFormatter.setTimeZone(AppState.venue.timeZone);
		}
		else
		{
			// Event starts and ends different days
			endDateFormatter = new SimpleDateFormat("MMM d");
			endDateFormatter.setTimeZone(AppState.venue.timeZone);
			endTimeFormatWithoutDateFormatter = new SimpleDateFormat("h:mm a");
			endTimeFormatWithoutDateFormatter.setTimeZone(AppState.venue.timeZone);
		}

		// Construct the strings
		if (this.mEndDateTime == null)
		{
			// No end date
			this.mDurationAsString = startDateFormatter.format(this.mStartDateTime);
			// Open-ended events show only the start, e.g. month, day and 7:00 PM, or just 7:00 PM
			// without the date.
			this.mDurationAsStringWithoutDate = startTimeFormatWithoutDateFormatter.format(this.mStartDateTime);
		}
		else if (this.mSameDay == true &&
				 sameAmPm == true)
		{
			// Have the end date, starts and ends the same day, with the same AM/PM settings
			this.mDurationAsString = String.format("%s-%s", startDateFormatter.format(this.mStartDateTime), endDateFormatter.format(this.mEndDateTime));
			// Same day and same AM/PM join with a tight hyphen, e.g. 1:00-3:30 PM in the
			// without-date string.
			this.mDurationAsStringWithoutDate = String.format("%s-%s", startTimeFormatWithoutDateFormatter.format(this.mStartDateTime), endTimeFormatWithoutDateFormatter.format(this.mEndDateTime));
		}
		else
		{
			// Have the end date, starts and ends on different days and/or with different AM/PM settings
			this.mDurationAsString = String.format("%s - %s", startDateFormatter.format(this.mStartDateTime), endDateFormatter.format(this.mEndDateTime));
			// Otherwise the two halves are spaced, e.g. 10:00 AM - 2:00 PM on one day, or two
			// month-and-day dates across days.
			this.mDurationAsStringWithoutDate = String.format("%s - %s", startTimeFormatWithoutDateFormatter.format(this.mStartDateTime), endTimeFormatWithoutDateFormatter.format(this.mEndDateTime));
		}
	}

	/**
	 * Returns the heading this event is grouped under for the chosen sort. ALL puts every event
	 * under one heading.
	 */
	public String getSortBy(CalendarEventListActivity.CalendarSortingType sortType)
	{
		String sortBy;

		switch(sortType)
		{
			case ALL:
			{
				sortBy = "All Events";
				break;
			}
			case DAY:
			{
				SimpleDateFormat dateFormatter = new SimpleDateFormat("EEEE, MMM d");
				dateFormatter.setTimeZone(AppState.venue.timeZone);
				sortBy = dateFormatter.format(this.mStartDateTime);
				break;
			}
			case WEEK:
			{
				// The Sunday on or before the start, in the venue's time zone, with its own month:
				// Thursday, April 2 gives March 29.
				Calendar sunday = venueCalendar(this.mStartDateTime);
				sunday.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - sunday.get(Calendar.DAY_OF_WEEK));
				// Five letters gives the full month name.
				SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMMM d");
				dateFormatter.setTimeZone(AppState.venue.timeZone);
				sortBy = "Week of Sunday, " + dateFormatter.format(sunday.getTime());
				break;
			}
			case MONTH:
			{
				SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMMM");
				dateFormatter.setTimeZone(AppState.venue.timeZone);
				sortBy = dateFormatter.format(this.mStartDateTime);
				break;
			}
			case YEAR:
			{
				SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy");
				dateFormatter.setTimeZone(AppState.venue.timeZone);
				sortBy = dateFormatter.format(this.mStartDateTime);
				break;
			}
			default:
			{
				sortBy = "";
				break;
			}

		}
		return sortBy;
	}

	@Override
	public VenueSpecificObjectWithIcons getIconHierarchyParent()
	{
		return this.getCalendarEventCategory();
	}

	public CalendarEventCategory getCalendarEventCategory()
	{
		return AppState.venue.findCalendarEventCategoryById(this.mCalendarEventCategoryOid);
	}

	@Override
	public void finalizeLinksInContext()
	{
		// Make link to parent calendar event, if present
		if(this.mParentUid > 0)
		{
			// Only a positive mParentUid names a parent. The link is recorded on both sides, so
			// the parent also lists this event among its children.
			CalendarEvent parentCalEvt = AppState.venue.findCalendarEventById(this.mParentUid);
			if (parentCalEvt != null)
			{
				this.mParent = parentCalEvt;
				parentCalEvt.addChildObject(this);
			}
			else
			{
				if(AppState.LOGGING) Log.e(LOG_TAG, "Can't find parent Calendar Event with id: " + this.oid);
			}
		}
	}

	public String getStartTimeAsString()
	{
		SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE h:mm a");
		dateFormatter.setTimeZone(AppState.venue.timeZone);
		return dateFormatter.format(this.mStartDateTime);
	}

	private static Calendar venueCalendar(Date date)
	{
		Calendar calendar = Calendar.getInstance(AppState.venue.timeZone);
		calendar.setTime(date);
		return calendar;
	}


	/**
	 * Each element wraps its event under the "calendar_event" key. One malformed element throws,
	 * and no list is returned; an event whose start date can't be read is left out.
	 */
	public static ArrayList<CalendarEvent> buildFromJSONArray(JSONArray calendarEventsJSON) throws JSONException
	{
		ArrayList<CalendarEvent> calendarEvents = new ArrayList<CalendarEvent>();
		for (int i = 0; i < calendarEventsJSON.length(); i++)
		{
			JSONObject eventObj = calendarEventsJSON.getJSONObject(i).getJSONObject("calendar_event");
			CalendarEvent event = new CalendarEvent(eventObj);
			if (event.mStartDateTime != null)
			{
				calendarEvents.add(event);
			}
		}
		return calendarEvents;
	}

	@Override
	protected String getGuid()
	{
		// For oid 42 this gives calendarevent-42.
		return "calendarevent-" + this.oid;
	}

	/**
	* Returns the Tap Walk link to this Calendar Event with additional query params
	*/
	public String getTWUrl()
	{
		// The oid goes in as a path segment and the title as a query parameter, which Uri.Builder
		// encodes.
		Uri.Builder link = TWUtilities.getCyvaRaUriBuilder("calendarevent");
		link.appendPath(Integer.toString(this.oid));
		link.appendQueryParameter("title", this.title);
		return link.toString();
	}

	private String trimStringWithEllipsis(String string)
	{
		// Titles over 24 characters keep their first 24 and gain "...", so a 30-character title
		// shows as 27. Shorter ones pass through unchanged.
		int maxlength = 24;
		String first_part = "";

		if (string.length() > maxlength)
		{
			first_part = string.substring(0, maxlength);
			first_part += "...";
		}
		else
		{
			first_part = string;
		}

		return first_part;
	}

	public CyvaRaObjectLinkButton getObjectLinkButton(Context context)
	{
		// Button text is the shortened title, a colon and a line break, then the full duration
		// string.
		return new CyvaRaObjectLinkButton(context,
									trimStringWithEllipsis(this.title) + ": \n" + this.mDurationAsString,
									TWImage.initWithFullInternalStoragePath("calendar.png",
																	"CommonFiles/calendar.png").getImageAsBitmap(),
									this.getTWUrl());
	}
}
