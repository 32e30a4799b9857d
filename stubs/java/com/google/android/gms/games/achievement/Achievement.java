// Stand-in for Play Games' achievement: its id and state.
package com.google.android.gms.games.achievement;

public class Achievement {
	public static final int STATE_UNLOCKED = 0;

	private final String m_id;
	private final int m_state;

	public Achievement(String id, int state) {
		m_id = id;
		m_state = state;
	}

	public String getAchievementId() {
		return m_id;
	}

	public int getState() {
		return m_state;
	}
}
