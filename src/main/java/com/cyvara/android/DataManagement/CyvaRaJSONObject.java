/*
 * Wraps an org.json object and turns every read into an opt call with a default, so code that
 * builds venue objects never handles a missing key.
 */
package com.cyvara.android.DataManagement;

import org.json.JSONObject;

/**
 * Reads venue JSON without throwing: a missing or mistyped key gives 0, "", false, 0f or an empty
 * object.
 */
public class CyvaRaJSONObject {
	private final JSONObject mJSONObject;

	public CyvaRaJSONObject(JSONObject jsonObject) {
		mJSONObject = jsonObject;
	}

	public int getInt(String key) {
		// optInt also converts numbers given as strings, such as "7".
		return mJSONObject.optInt(key, 0);
	}

	public String getString(String key) {
		// Checking isNull first keeps a JSON null from coming back as the text "null".
		return mJSONObject.isNull(key) ? "" : mJSONObject.optString(key, "");
	}

	public boolean getBoolean(String key) {
		return mJSONObject.optBoolean(key, false);
	}

	/** Numbers may come as strings, such as "42.25". */
	public float getFloatFromString(String key) {
		double value = mJSONObject.optDouble(key, 0);
		// A value that parses to NaN also gives 0.
		return Double.isNaN(value) ? 0f : (float) value;
	}

	public CyvaRaJSONObject getJSONObject(String key) {
		JSONObject object = mJSONObject.optJSONObject(key);
		// An empty object in place of a missing one lets chained reads go on and give their
		// defaults.
		return new CyvaRaJSONObject(object != null ? object : new JSONObject());
	}
}
