// Replacement for the deep link service: its session hands back the parameters of the launching link as JSON.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class b_2 {
	public interface f_2 {
		void onInitFinished(JSONObject data, c4.b_2 error);
	}

	public interface d_2 {
		void onLinkCreate(String url, c4.b_2 error);
	}

	private static b_2 s_instance;

	private b_2() {
	}

	public static b_2 X(Context context) {
		if (s_instance == null) {
			s_instance = new b_2();
		}
		return s_instance;
	}

	public static b_2 e0() {
		return s_instance;
	}

	// Starts a session: the link's query parameters (none without a link) go to the listener.
	public void u0(f_2 listener, Uri data, Activity activity) {
		JSONObject params = new JSONObject();
		try {
			if (data != null) {
				for (String key : data.getQueryParameterNames()) {
					params.put(key, data.getQueryParameter(key));
				}
			}
		} catch (UnsupportedOperationException | JSONException e) {
			listener.onInitFinished(params, new c4.b_2("unreadable link " + data));
			return;
		}
		listener.onInitFinished(params, null);
	}
}
