// Stand-in for Play Games' player: the device's one local player.
package com.google.android.gms.games;

public class Player {
	static final Player LOCAL = new Player("Player", "local-player");

	private final String m_name;
	private final String m_id;

	Player(String name, String id) {
		m_name = name;
		m_id = id;
	}

	public String getDisplayName() {
		return m_name;
	}

	public String getPlayerId() {
		return m_id;
	}
}
