// Stand-in for Play Games' saved game contents: the bytes, until committed.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
	private byte[] m_data;

	SnapshotContents(byte[] data) {
		m_data = data.clone();
	}

	public synchronized boolean writeBytes(byte[] data) {
		m_data = data.clone();
		return true;
	}

	public synchronized byte[] readFully() throws IOException {
		return m_data.clone();
	}
}
