// Stand-in for Play Games' leaderboard entry: holder, rank and raw score.
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {
	private final String m_holder;
	private final long m_rank;
	private final long m_rawScore;

	public LeaderboardScore(String holder, long rank, long rawScore) {
		m_holder = holder;
		m_rank = rank;
		m_rawScore = rawScore;
	}

	public String getScoreHolderDisplayName() {
		return m_holder;
	}

	public long getRank() {
		return m_rank;
	}

	public long getRawScore() {
		return m_rawScore;
	}
}
