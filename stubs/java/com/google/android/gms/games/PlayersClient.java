// Stand-in for Play Games' players client: the current player is the device's one local player.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class PlayersClient {
	private final GoogleSignInAccount m_account;

	PlayersClient(GoogleSignInAccount account) {
		m_account = account;
	}

	public Task<Player> getCurrentPlayer() {
		return Games.answer(m_account, () -> Player.LOCAL);
	}
}
