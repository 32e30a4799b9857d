// Stand-in for Play services' GoogleAuthUtil (sign-in service): answers a fresh token for an account.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public final class GoogleAuthUtil {
	private GoogleAuthUtil() {}

	public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
		return "token." + accountName + "." + UUID.randomUUID();
	}
}
