// Stand-in for Firebase Cloud Messaging's message (push service): read from the push's extras; gcm.notification.title/body make the notification block, other plain keys the data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a push message from intent extras; unlike Firebase, whose getData also drops from,
 * message_type and collapse_key, this keeps them.
 */
public class RemoteMessage {
	private static final String TITLE = "gcm.notification.title";
	private static final String BODY = "gcm.notification.body";

	private final Map<String, String> m_data = new HashMap<String, String>();
	private final Notification m_notification;

	public RemoteMessage(Bundle extras) {
		extras = extras != null ? extras : new Bundle();
		for (String key : extras.keySet()) {
			if (!key.startsWith("gcm.") && !key.startsWith("google.") && extras.get(key) instanceof String) {
				m_data.put(key, extras.getString(key));
			}
		}
		m_notification = extras.containsKey(TITLE) || extras.containsKey(BODY)
			? new Notification(extras.getString(TITLE), extras.getString(BODY)) : null;
	}

	public Map<String, String> getData() {
		return m_data;
	}

	public Notification getNotification() {
		return m_notification;
	}

	public static class Notification {
		private final String m_title;
		private final String m_body;

		Notification(String title, String body) {
			m_title = title;
			m_body = body;
		}

		public String getTitle() {
			return m_title;
		}

		public String getBody() {
			return m_body;
		}
	}
}
