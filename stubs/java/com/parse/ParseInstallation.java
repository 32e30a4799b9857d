// Replacement for the Parse SDK: this device's installation, the one _Installation row of the local store.
package com.parse;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseInstallation extends ParseObject {
	ParseInstallation(JSONObject data) {
		super("_Installation", data);
	}

	public static ParseInstallation getCurrentInstallation() {
		JSONArray rows = null;
		try {
			rows = Parse.read().optJSONArray("_Installation");
		} catch (ParseException e) {
			// an unreadable store: a new installation
		}
		return new ParseInstallation(rows != null && rows.length() > 0 ? rows.optJSONObject(0) : new JSONObject());
	}
}
