/*
 * Fills the shared fields from JSON through CyvaRaJSONObject, so missing keys give 0 or an empty
 * string and never throw. Favorite state lives outside the object, in AppState's string store. It
 * is keyed by class name and oid, so it survives reloading the venue.
 */
package com.cyvara.android.CyvaRaObjects;

import com.cyvara.android.AppState;
import com.cyvara.android.DataManagement.CyvaRaJSONObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An object of the venue built from JSON: its oid, title, description, tags and a parent given by
 * "parentUid". The parent and child links are made by finalizeLinksInContext once the whole venue
 * is loaded.
 */
public abstract class VenueSpecificObject extends CyvaRaObject
{
	public enum FilterTagListOperator {
		FilterTagListOperator_AND,
		FilterTagListOperator_OR
	}

	public int oid;
	public String title = "";
	public String description = "";
	public int mParentUid;
	public VenueSpecificObject mParent;
	public List<VenueSpecificObject> mChildObjects = new ArrayList<VenueSpecificObject>();
	public List<String> mTags = new ArrayList<String>();

	/**
	 * Leaves oid at 0 and title and description empty.
	 */
	public VenueSpecificObject()
	{
	}

	public VenueSpecificObject(JSONObject jsonObject)
	{
		CyvaRaJSONObject twJSON = new CyvaRaJSONObject(jsonObject);
		this.oid = twJSON.getInt("oid");
		this.title = twJSON.getString("title");
		this.description = twJSON.getString("description");
		this.mParentUid = twJSON.getInt("parentUid");

		// A missing tags array leaves the list empty; each element is read as text.
		JSONArray tags = jsonObject.optJSONArray("tags");
		for (int i = 0; tags != null && i < tags.length(); i++)
		{
			this.mTags.add(tags.optString(i));
		}
	}

	public void addChildObject(VenueSpecificObject child)
	{
		// Only this side of the link is set: the child's mParent is left as it was, and the same
		// child added twice appears twice.
		this.mChildObjects.add(child);
	}

	/** Links this object to others of the venue; called once the whole venue is loaded. */
	public void finalizeLinksInContext()
	{
	}

	/** A key for this object that is unique across the venue, such as poi-3. */
	protected String getGuid()
	{
		// A PointOfInterest with oid 3 gives "pointofinterest-3"; renaming a class changes its
		// keys, so favorites stored under the old ones are no longer found.
		return getClass().getSimpleName().toLowerCase() + "-" + this.oid;
	}

	/** An object is a favorite while "YES" is stored under its guid. */
	public boolean isFavorite()
	{
		// With nothing stored the value is "", which is not a yes word, so the object is not a
		// favorite.
		return TWUtilities.isEqualToStringSynonymFor("YES", AppState.getPersistentObjectSerialized(getGuid()));
	}
}
