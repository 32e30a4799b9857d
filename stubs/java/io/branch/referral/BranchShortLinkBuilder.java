// Replacement for the deep link service's short link builder: the link is the base address (setting branch.base) with the parameters in its query.
package io.branch.referral;

import android.content.Context;
import android.net.Uri;

public class BranchShortLinkBuilder {
	private final Uri.Builder m_link = Uri.parse(System.getProperty("branch.base", "http://localhost/link")).buildUpon();

	public BranchShortLinkBuilder(Context context) {
	}

	public BranchShortLinkBuilder addParameters(String key, String value) {
		m_link.appendQueryParameter(key, value);
		return this;
	}

	public void generateShortUrl(Branch.BranchLinkCreateListener listener) {
		Uri link = m_link.build();
		if (link.getHost() == null) {
			listener.onLinkCreate(null, new BranchError("no link base: " + link));
		} else {
			listener.onLinkCreate(link.toString(), null);
		}
	}
}
