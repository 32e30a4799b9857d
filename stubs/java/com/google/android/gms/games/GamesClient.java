// Stand-in for Play Games' games client: the signed-in account's name; popups need no view here.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class GamesClient {
	private final GoogleSignInAccount m_account;

	GamesClient(GoogleSignInAccount account) {
		m_account = account;
	}

	public Task<String> getCurrentAccountName() {
		return Games.answer(m_account, m_account::getEmail);
	}

	public Task<Void> setViewForPopups(View view) {
		return Games.answer(m_account, () -> null);
	}
}
