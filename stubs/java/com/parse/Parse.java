// Replacement for the Parse SDK: its server is a local store, one JSON file on this machine (property parse.store, default target/parse-store.json) holding each class's rows.
package com.parse;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parse {
	/** Nothing to connect to: every call reads and writes the store. */
	public static void initialize(Context context, String applicationId, String clientKey) {
	}

	static File storeFile() {
		return new File(System.getProperty("parse.store", "target/parse-store.json"));
	}

	static synchronized JSONObject read() throws ParseException {
		try {
			File file = storeFile();
			return file.exists() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}

	/** Adds the row to its class, or replaces the row with the same objectId. */
	static synchronized void save(String className, JSONObject row) throws ParseException {
		try {
			JSONObject store = read();
			JSONArray rows = store.optJSONArray(className);
			if (rows == null) {
				store.put(className, rows = new JSONArray());
			}
			int index = rows.length();
			if (!row.has("objectId")) {
				row.put("objectId", UUID.randomUUID().toString().substring(0, 10));
			}
			for (int i = 0; i < rows.length(); i++) {
				if (row.getString("objectId").equals(rows.getJSONObject(i).optString("objectId"))) {
					index = i;
				}
			}
			rows.put(index, row);
			Files.write(storeFile().toPath(), store.toString(1).getBytes(StandardCharsets.UTF_8));
		} catch (ParseException e) {
			throw e;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}
}
