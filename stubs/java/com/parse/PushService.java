// Replacement for the Parse SDK's push service: the channel subscriptions are kept on the installation in the local store; no push reaches this machine.
package com.parse;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;

public class PushService {
	/** No push server to listen to. */
	public static void startServiceIfRequired(Context context) {
	}

	/** No push arrives here, so there is no activity to open for one. */
	public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
	}

	public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
		Set<String> channels = getSubscriptions(context);
		channels.add(channel);
		setSubscriptions(channels);
	}

	public static void unsubscribe(Context context, String channel) {
		Set<String> channels = getSubscriptions(context);
		channels.remove(channel);
		setSubscriptions(channels);
	}

	public static Set<String> getSubscriptions(Context context) {
		Set<String> channels = new LinkedHashSet<String>();
		JSONArray stored = ParseInstallation.getCurrentInstallation().m_data.optJSONArray("channels");
		for (int i = 0; stored != null && i < stored.length(); i++) {
			channels.add(stored.optString(i));
		}
		return channels;
	}

	private static void setSubscriptions(Set<String> channels) {
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		installation.put("channels", new JSONArray(channels));
		installation.saveInBackground();
	}
}
