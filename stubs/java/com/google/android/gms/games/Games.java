// Stand-in for Play Games' entry point: clients for a signed-in account, answering later on the main looper; a call made for an account no longer signed in fails.
package com.google.android.gms.games;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class Games {
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
	/** Status code of a call made for an account that is not signed in. */
	private static final int SIGN_IN_REQUIRED = 4;
	/** Play services answers later, one call at a time in the order made. */
	private static final Executor SERVICE = new Handler(Looper.getMainLooper())::post;

	private Games() {}

	static <T> Task<T> answer(GoogleSignInAccount account, Callable<T> result) {
		if (account != GoogleSignIn.getLastSignedInAccount(null)) {
			return Tasks.forException(new ApiException(SIGN_IN_REQUIRED));
		}
		return Tasks.call(SERVICE, result);
	}

	private static GoogleSignInAccount check(GoogleSignInAccount account) {
		return Objects.requireNonNull(account, "GoogleSignInAccount must not be null");
	}

	public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account) {
		return new GamesClient(check(account));
	}

	public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
		return new AchievementsClient(check(account));
	}

	public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
		return new LeaderboardsClient(check(account));
	}

	public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) {
		return new PlayersClient(check(account));
	}

	public static SnapshotsClient getSnapshotsClient(Activity activity, GoogleSignInAccount account) {
		return new SnapshotsClient(check(account));
	}
}
