// Replacement for the deep link service: its session hands back the parameters of the launching link as JSON.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {
	public interface BranchReferralInitListener {
		void onInitFinished(JSONObject data, BranchError error);
	}

	public interface BranchLinkCreateListener {
		void onLinkCreate(String url, BranchError error);
	}

	private static Branch s_instance;

	private Branch() {
	}

	public static Branch getAutoInstance(Context context) {
		if (s_instance == null) {
			s_instance = new Branch();
		}
		return s_instance;
	}

	public static Branch getInstance() {
		return s_instance;
	}

	// Starts a session: the link's query parameters (none without a link) go to the listener.
	public void initSession(BranchReferralInitListener listener, Uri data, Activity activity) {
		JSONObject params = new JSONObject();
		try {
			if (data != null) {
				for (String key : data.getQueryParameterNames()) {
					params.put(key, data.getQueryParameter(key));
				}
			}
		} catch (UnsupportedOperationException | JSONException e) {
			listener.onInitFinished(params, new BranchError("unreadable link " + data));
			return;
		}
		listener.onInitFinished(params, null);
	}
}
