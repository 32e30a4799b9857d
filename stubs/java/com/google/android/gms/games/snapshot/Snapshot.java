// Stand-in for Play Games' saved game: its name and contents.
package com.google.android.gms.games.snapshot;

public class Snapshot {
	private final String m_name;
	private final SnapshotContents m_contents;

	public Snapshot(String name, byte[] data) {
		m_name = name;
		m_contents = new SnapshotContents(data);
	}

	public String getUniqueName() {
		return m_name;
	}

	public SnapshotContents getSnapshotContents() {
		return m_contents;
	}
}
