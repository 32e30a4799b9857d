// Stand-in for Play Games' leaderboards client: the local player's best score per leaderboard, in memory for the run; screens are plain intents.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LeaderboardsClient {
	private static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_LEADERBOARDS";
	private static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";
	private static final Map<String, Long> s_best = new ConcurrentHashMap<String, Long>();

	private final GoogleSignInAccount m_account;

	LeaderboardsClient(GoogleSignInAccount account) {
		m_account = account;
	}

	public static final class LeaderboardScores {
		private final AbstractDataBuffer<LeaderboardScore> m_scores;

		LeaderboardScores(List<LeaderboardScore> scores) {
			m_scores = new AbstractDataBuffer<LeaderboardScore>(scores) {};
		}

		public AbstractDataBuffer<LeaderboardScore> getScores() {
			return m_scores;
		}
	}

	private static String check(String id) {
		if (id == null || id.isEmpty()) {
			throw new IllegalArgumentException("Leaderboard id must not be empty");
		}
		return id;
	}

	public Task<ScoreSubmissionData> submitScoreImmediate(String id, long score) {
		check(id);
		// A higher score always counts as better here, whereas a real leaderboard may be set to
		// rank smaller scores first.
		return Games.answer(m_account, () -> new ScoreSubmissionData(id, s_best.merge(id, score, Math::max)));
	}

	/** The local player is the only one on the board, first with the best score, if any. */
	private Task<AnnotatedData<LeaderboardScores>> scores(String id, int maxResults) {
		check(id);
		return Games.answer(m_account, () -> {
			List<LeaderboardScore> scores = new ArrayList<LeaderboardScore>();
			Long best = s_best.get(id);
			if (best != null && maxResults > 0) {
				scores.add(new LeaderboardScore(Player.LOCAL.getDisplayName(), 1, best));
			}
			return new AnnotatedData<LeaderboardScores>(new LeaderboardScores(scores));
		});
	}

	/**
	 * timeSpan and collection are ignored, so every time span and collection gives the same single
	 * entry, unlike Play Games, which filters by both.
	 */
	public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String id, int timeSpan, int collection, int maxResults) {
		return scores(id, maxResults);
	}

	public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(String id, int timeSpan, int collection, int maxResults) {
		return scores(id, maxResults);
	}

	public Task<Intent> getAllLeaderboardsIntent() {
		return Games.answer(m_account, () -> new Intent(ACTION_SHOW));
	}

	public Task<Intent> getLeaderboardIntent(String id) {
		return Games.answer(m_account, () -> new Intent(ACTION_SHOW).putExtra(EXTRA_LEADERBOARD_ID, check(id)));
	}
}
