// Stand-in for Play Games' score submission result: the player's best score on the leaderboard (one player: the same for every time span).
package com.google.android.gms.games.leaderboard;

public class ScoreSubmissionData {
	private final String m_id;
	private final long m_best;

	public ScoreSubmissionData(String id, long best) {
		m_id = id;
		m_best = best;
	}

	public static final class Result {
		public final long rawScore;

		Result(long rawScore) {
			this.rawScore = rawScore;
		}
	}

	public String getLeaderboardId() {
		return m_id;
	}

	public Result getScoreResult(int timeSpan) {
		return new Result(m_best);
	}
}
