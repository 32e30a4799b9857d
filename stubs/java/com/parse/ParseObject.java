// Replacement for the Parse SDK: one row of a class in the local store; a pointer reads as an object when its query included it.
package com.parse;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseObject {
	final String m_className;
	final JSONObject m_data;

	public ParseObject(String className) {
		this(className, new JSONObject());
	}

	ParseObject(String className, JSONObject data) {
		m_className = className;
		m_data = data;
	}

	public void put(String key, Object value) {
		try {
			m_data.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String getString(String key) {
		Object value = m_data.opt(key);
		return value instanceof String ? (String) value : null;
	}

	public int getInt(String key) {
		Object value = m_data.opt(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public double getDouble(String key) {
		Object value = m_data.opt(key);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public boolean getBoolean(String key) {
		return Boolean.TRUE.equals(m_data.opt(key));
	}

	public ParseObject getParseObject(String key) {
		JSONObject value = m_data.optJSONObject(key);
		return value != null ? new ParseObject(value.optString("className"), value) : null;
	}

	/** Writes the row to the store at once; a failure is only logged, as the SDK's background save reports it to no one here. */
	public void saveInBackground() {
		try {
			Parse.save(m_className, m_data);
		} catch (ParseException e) {
			Log.e("Parse", e.toString());
		}
	}
}
