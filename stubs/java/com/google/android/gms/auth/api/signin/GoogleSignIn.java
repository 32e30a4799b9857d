// Stand-in for Play services' GoogleSignIn: keeps the signed-in account of the device's one player for the run.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
	/** The device's one account. */
	static final String ACCOUNT = "player@localhost";
	/** Sign-in status code of a cancelled sign-in screen. */
	private static final int SIGN_IN_CANCELLED = 12501;

	static volatile GoogleSignInAccount s_account;

	private GoogleSignIn() {}

	static GoogleSignInAccount signIn(String email) {
		s_account = new GoogleSignInAccount(email);
		return s_account;
	}

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient();
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return s_account;
	}

	/** The sign-in screen's result: signs in with the account it carries; without one the screen was cancelled. */
	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		String email = data != null ? data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) : null;
		if (email == null) {
			return Tasks.forException(new ApiException(SIGN_IN_CANCELLED));
		}
		return Tasks.forResult(signIn(email));
	}
}
