/*
 * Builds news items from JSON: the constructor reads the publication date, category id and article
 * link, and buildFromJSONArray unwraps each element's "news_item" object and collects the results.
 * The category is looked up in the current venue by id to serve as the icon hierarchy parent. The
 * article link is wrapped in an in-app "html" URL that backs a link button.
 */
package com.cyvara.android.CyvaRaObjects;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.cyvara.android.AppState;
import com.cyvara.android.DataManagement.CyvaRaJSONObject;
import com.cyvara.android.Views.CyvaRaObjectLinkButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsItem extends VenueSpecificObjectWithIcons
{
	// Statics
	private static final String LOG_TAG = "NewsItem";

	// Core info
	public int mNewsItemCategoryOid = 0;
	/**
	 * Stays null when pubDateTime is blank or fails to parse, and getPubDateAsString then returns
	 * an empty string.
	 */
	public Date mPubDateTime;
	public String mLinkToArticle = "";


	public NewsItem(JSONObject jsonObj)
	{
		super(jsonObj);

		CyvaRaJSONObject twJson = new CyvaRaJSONObject(jsonObj);

		String pubDateTime = twJson.getString("pubDateTime");
		if (pubDateTime.length() > 0)
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
			try
			{
				this.mPubDateTime = dateFormat.parse(pubDateTime);
			}
			catch (ParseException e)
			{
				if(AppState.LOGGING) Log.e(LOG_TAG, "Error parsing pubDateTime for NewsItem: " + this.title);
			}
		}

		this.mNewsItemCategoryOid = twJson.getInt("newsItemCategoryOid");
		this.mLinkToArticle = twJson.getString("link");
	}

	public static ArrayList<NewsItem> buildFromJSONArray(JSONArray newsItemsJSON)
	{
		ArrayList<NewsItem> newsItems = new ArrayList<NewsItem>();
		for(int i = 0; i < newsItemsJSON.length(); i++)
		{
			// A JSONException skips only that element and the rest still load, so an element
			// without "news_item" just yields a list one shorter.
			try
			{
				JSONObject newsItemJSON = newsItemsJSON.getJSONObject(i).getJSONObject("news_item");
				newsItems.add(new NewsItem(newsItemJSON));
			}
			catch(JSONException e)
			{
				if (AppState.LOGGING) Log.e(LOG_TAG, "Error loading NewsItem from NewsItemCategoryList.json");
			}
		}
		return newsItems;
	}

	@Override
	public VenueSpecificObjectWithIcons getIconHierarchyParent()
	{
		return this.getNewsItemCategory();
	}

	public NewsItemCategory getNewsItemCategory()
	{
		return AppState.venue.findNewsItemCategoryById(this.mNewsItemCategoryOid);
	}

	public String getPubDateAsString()
	{
		String pubDateString = "";
		if (this.mPubDateTime != null)
		{
			// No time zone is set, so the date shows in the device's default zone, in the shape
			// "Mar 5 2:30 PM".
			SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM d h:mm a");

			pubDateString = dateFormatter.format(this.mPubDateTime);
		}
		return pubDateString;
	}

	public String getLinkToArticle()
	{
		return this.mLinkToArticle;
	}

	public String getTWUrlToExternalLink()
	{
		// appendQueryParameter encodes the article URL and the title, so a character such as & in
		// either stays inside its own parameter.
		Uri.Builder sb = TWUtilities.getCyvaRaUriBuilder("html");
		sb.appendQueryParameter("url", this.getLinkToArticle());
		sb.appendQueryParameter("title", this.title);
		return sb.toString();
	}

	public CyvaRaObjectLinkButton getObjectLinkButtonForLink(Context context)
	{
		return new CyvaRaObjectLinkButton(context,
										"Link to article",
										TWImage.initWithFullInternalStoragePath("globe.png", "CommonFiles/globe.png").getImageAsBitmap(),
										this.getTWUrlToExternalLink());
	}

	@Override
	protected String getGuid()
	{
		return "newsitem-" + this.oid;
	}

}
