// Replacement for the Parse SDK: a query of one class of the local store, answered on the main thread.
package com.parse;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers a query from the local store: rows whose keys hold a listed value, with included
 * pointers replaced by their rows. Unlike Parse, the store is read on the main thread itself, and
 * there is no default limit of 100 rows.
 */
public class ParseQuery<T extends ParseObject> {
	private final String m_className;
	private final Map<String, Collection<?>> m_containedIn = new HashMap<String, Collection<?>>();
	private final List<String> m_includes = new ArrayList<String>();

	private ParseQuery(String className) {
		m_className = className;
	}

	public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
		return new ParseQuery<T>(className);
	}

	public ParseQuery<T> whereContainedIn(String key, Collection<?> values) {
		m_containedIn.put(key, values);
		return this;
	}

	public ParseQuery<T> include(String key) {
		m_includes.add(key);
		return this;
	}

	public void findInBackground(final FindCallback<T> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<T> found = null;
				ParseException error = null;
				try {
					found = find();
				} catch (ParseException e) {
					error = e;
				}
				callback.done(found, error);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private List<T> find() throws ParseException {
		JSONObject store = Parse.read();
		JSONArray rows = store.optJSONArray(m_className);
		List<T> found = new ArrayList<T>();
		try {
			for (int i = 0; rows != null && i < rows.length(); i++) {
				JSONObject row = rows.optJSONObject(i);
				boolean matches = true;
				for (Map.Entry<String, Collection<?>> where : m_containedIn.entrySet()) {
					matches &= where.getValue().contains(row.opt(where.getKey()));
				}
				if (!matches) {
					continue;
				}
				for (String key : m_includes) {
					JSONObject pointer = row.optJSONObject(key);
					if (pointer != null) {
						row.put(key, fetch(store, pointer.optString("className"), pointer.optString("objectId")));
					}
				}
				found.add((T) new ParseObject(m_className, row));
			}
		} catch (JSONException e) {
			throw new ParseException(e);
		}
		return found;
	}

	/** The row a pointer names, with its class name, as an included object; null when it is gone. */
	private static JSONObject fetch(JSONObject store, String className, String objectId) throws JSONException {
		JSONArray rows = store.optJSONArray(className);
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			if (objectId.equals(row.optString("objectId"))) {
				return row.put("className", className);
			}
		}
		return null;
	}
}
