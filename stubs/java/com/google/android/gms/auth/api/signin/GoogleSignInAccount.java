// Stand-in for Play services' signed-in account (sign-in service).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
	private final String m_email;

	GoogleSignInAccount(String email) {
		m_email = email;
	}

	public String getEmail() {
		return m_email;
	}

	/** None: the options ask for no server auth code. */
	public String getServerAuthCode() {
		return null;
	}
}
