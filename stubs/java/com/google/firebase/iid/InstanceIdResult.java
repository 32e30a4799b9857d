// Stand-in for Firebase's instance id result (push service): the registration token.
package com.google.firebase.iid;

public class InstanceIdResult {
	private final String m_token;

	InstanceIdResult(String token) {
		m_token = token;
	}

	public String getToken() {
		return m_token;
	}
}
