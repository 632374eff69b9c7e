/*
 * Checks NewsItem built from JSON: the offset timestamp parsed and formatted, the category and
 * icon lookups, the percent-encoded in-app URL for its link and the button that opens it, and
 * reading an array of wrapped items. Each test builds fresh items from itemJSON, and the only
 * shared state is the default time zone, which one test changes and restores.
 */
package com.cyvara.android.CyvaRaObjects;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsItemTest {

	/**
	 * The -0500 offset makes 12:30 local time equal 17:30 UTC, the instant the first test asserts.
	 */
	private static JSONObject itemJSON() throws JSONException {
		return new JSONObject().put("oid", 7).put("title", "Gates open early").put("newsItemCategoryOid", 21)
				.put("pubDateTime", "2026-05-01 12:30:00 -0500").put("link", "example.com/news");
	}

	@Test
	public void pubDateOnTheTwentyFourHourClock() throws JSONException {
		NewsItem item = new NewsItem(itemJSON());
		assertEquals(1777656600000L, item.mPubDateTime.getTime()); // 2026-05-01 17:30 UTC
		TimeZone machineZone = TimeZone.getDefault();
		// The zone is pinned to UTC so that 17:30 reads as 5:30 PM on any machine, and finally
		// restores it even if the check fails.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			assertEquals("May 1 5:30 PM", item.getPubDateAsString());
		} finally {
			TimeZone.setDefault(machineZone);
		}
		assertEquals("", new NewsItem(new JSONObject().put("title", "Undated")).getPubDateAsString());
	}

	@Test
	public void categoryAndLinks() throws JSONException {
		NewsItem item = new NewsItem(itemJSON());
		assertEquals("Announcements", item.getNewsItemCategory().title);
		assertEquals("news_icon.png", item.getListIconImage().mFileName);
		// Both query values are percent-encoded: the slash as %2F and the space as %20.
		assertEquals("cyvara://html?url=example.com%2Fnews&title=Gates%20open%20early", item.getTWUrlToExternalLink());

		Activity activity = Robolectric.setupActivity(Activity.class);
		Button button = item.getObjectLinkButtonForLink(activity);
		assertEquals("Link to article", button.getText().toString());
		assertNotNull(button.getCompoundDrawables()[0]);
		// The click shows up as the next activity started on the shadow, with the in-app URL as
		// its data.
		button.performClick();
		assertEquals(item.getTWUrlToExternalLink(), shadowOf(activity).getNextStartedActivity().getData().toString());
	}

	@Test
	public void buildFromJSONArraySkipsABadElement() throws JSONException {
		// The second element lacks the news_item key and is skipped rather than failing the whole
		// array.
		JSONArray array = new JSONArray().put(new JSONObject().put("news_item", itemJSON())).put(new JSONObject().put("other", 1));
		List<NewsItem> items = NewsItem.buildFromJSONArray(array);
		assertEquals(1, items.size());
		assertEquals(7, items.get(0).oid);
	}
}
