// Stand-in for Play services' sign-in client: silent sign-in succeeds for the device's one player; the sign-in screen is a plain intent offering that account.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
	private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

	public Task<GoogleSignInAccount> silentSignIn() {
		return Tasks.forResult(GoogleSignIn.signIn(GoogleSignIn.ACCOUNT));
	}

	public Task<Void> signOut() {
		GoogleSignIn.s_account = null;
		return Tasks.forResult(null);
	}

	public Intent getSignInIntent() {
		return new Intent(ACTION_SIGN_IN).putExtra(AccountManager.KEY_ACCOUNT_NAME, GoogleSignIn.ACCOUNT);
	}
}
