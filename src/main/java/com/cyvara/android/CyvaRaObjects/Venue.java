/*
 * Builds the whole venue from one JSON object and then serves lookups on it. loadFromJSON
 * registers the new Venue in AppState first and reads the time zone. It then reads the three
 * category lists and the outdoor maps, then the calendar events and points of interest. Only after
 * every list is filled does it ask each event and point to link itself to other objects. The find
 * methods scan their list in order and return the first object with the given oid, or null.
 */
package com.cyvara.android.CyvaRaObjects;

import com.cyvara.android.AppState;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The venue and all of its objects, as loaded from its JSON.
 */
public class Venue
{
	public TimeZone timeZone;
	public ArrayList<CalendarEvent> mCalendarEventList = new ArrayList<CalendarEvent>();
	public List<CalendarEventCategory> mCalendarEventCategoryList = new ArrayList<CalendarEventCategory>();
	public List<PointOfInterest> mPoiList = new ArrayList<PointOfInterest>();
	public List<PointOfInterestCategory> mPoiCategoryList = new ArrayList<PointOfInterestCategory>();
	public List<NewsItemCategory> mNewsItemCategoryList = new ArrayList<NewsItemCategory>();
	public List<Map> mMapList = new ArrayList<Map>();

	/**
	 * Loads the venue into AppState.venue, which is set first because calendar events read the
	 * venue's time zone as they are built; AppState.venue is null again if the JSON is bad.
	 */
	public static Venue loadFromJSON(JSONObject json) throws JSONException
	{
		Venue venue = new Venue();
		AppState.venue = venue;
		try
		{
			// An id that TimeZone does not know gives GMT, not an error.
			venue.timeZone = TimeZone.getTimeZone(json.getString("timeZone"));
			// Each element wraps its object under a single key, as {"calendar_event_category":
			// {...}}, which getJSONObject unwraps; a missing array or key throws and ends the
			// load.
			JSONArray array = json.getJSONArray("calendar_event_categories");
			for (int i = 0; i < array.length(); i++)
			{
				venue.mCalendarEventCategoryList.add(new CalendarEventCategory(array.getJSONObject(i).getJSONObject("calendar_event_category")));
			}
			array = json.getJSONArray("point_of_interest_categories");
			for (int i = 0; i < array.length(); i++)
			{
				venue.mPoiCategoryList.add(new PointOfInterestCategory(array.getJSONObject(i).getJSONObject("point_of_interest_category")));
			}
			array = json.getJSONArray("news_item_categories");
			for (int i = 0; i < array.length(); i++)
			{
				venue.mNewsItemCategoryList.add(new NewsItemCategory(array.getJSONObject(i).getJSONObject("news_item_category")));
			}
			array = json.getJSONArray("outdoor_maps");
			for (int i = 0; i < array.length(); i++)
			{
				// Every map here is built as an OutdoorMap of type MAP_TYPE_OUTDOOR.
				venue.mMapList.add(new OutdoorMap(array.getJSONObject(i).getJSONObject("map"), Map.MapType.MAP_TYPE_OUTDOOR));
			}
			// Events and points are built after the categories and maps, and replace the empty
			// lists the fields started with.
			venue.mCalendarEventList = CalendarEvent.buildFromJSONArray(json.getJSONArray("calendar_events"));
			venue.mPoiList = PointOfInterest.buildFromJSONArray(json.getJSONArray("points_of_interest"));
		}
		catch (JSONException e)
		{
			// Screens never see a half-built venue: AppState goes back to null before the
			// exception is passed on.
			AppState.venue = null;
			throw e;
		}

		// Linking runs outside the try and only once every object exists, so a link to an object
		// that comes later in the JSON still resolves.
		for (CalendarEvent event : venue.mCalendarEventList)
		{
			event.finalizeLinksInContext();
		}
		for (PointOfInterest poi : venue.mPoiList)
		{
			poi.finalizeLinksInContext();
		}
		return venue;
	}

	/** The events of the given categories, in the venue's order. */
	public ArrayList<CalendarEvent> getCalendarEventsByCategoryIds(List<Integer> categoryIds)
	{
		// A linear scan of all events that keeps their venue order; an empty id list gives an
		// empty result.
		ArrayList<CalendarEvent> events = new ArrayList<CalendarEvent>();
		for (CalendarEvent event : mCalendarEventList)
		{
			if (categoryIds.contains(event.mCalendarEventCategoryOid))
			{
				events.add(event);
			}
		}
		return events;
	}

	/**
	 * Returns the first object with the oid, so with duplicate oids the later ones are never
	 * found; null when none matches.
	 */
	private static <T extends VenueSpecificObject> T findById(List<T> objects, int oid)
	{
		for (T object : objects)
		{
			if (object.oid == oid)
			{
				return object;
			}
		}
		return null;
	}

	public Map findMapById(int oid)
	{
		return findById(mMapList, oid);
	}

	public PointOfInterest findPoiById(int oid)
	{
		return findById(mPoiList, oid);
	}

	public PointOfInterestCategory findPoiCategoryById(int oid)
	{
		return findById(mPoiCategoryList, oid);
	}

	public CalendarEvent findCalendarEventById(int oid)
	{
		return findById(mCalendarEventList, oid);
	}

	public CalendarEventCategory findCalendarEventCategoryById(int oid)
	{
		return findById(mCalendarEventCategoryList, oid);
	}

	public NewsItemCategory findNewsItemCategoryById(int oid)
	{
		return findById(mNewsItemCategoryList, oid);
	}
}
