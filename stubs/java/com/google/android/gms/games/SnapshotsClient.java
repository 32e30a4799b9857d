// Stand-in for Play Games' saved games client: each snapshot's bytes are kept in memory for the run.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SnapshotsClient {
	public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;
	private static final Map<String, byte[]> s_saved = new ConcurrentHashMap<String, byte[]>();

	private final GoogleSignInAccount m_account;

	SnapshotsClient(GoogleSignInAccount account) {
		m_account = account;
	}

	public static class DataOrConflict<T> {
		private final T m_data;

		DataOrConflict(T data) {
			m_data = data;
		}

		public T getData() {
			return m_data;
		}
	}

	/** One device, so never a conflict; a snapshot not saved yet opens empty. */
	public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
		return Games.answer(m_account, () -> new DataOrConflict<Snapshot>(new Snapshot(name, s_saved.getOrDefault(name, new byte[0]))));
	}

	/** The bytes are kept only by commitAndClose, so closing unchanged releases nothing here. */
	public Task<Void> discardAndClose(Snapshot snapshot) {
		return Games.answer(m_account, () -> null);
	}

	public Task<Void> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
		return Games.answer(m_account, () -> {
			s_saved.put(snapshot.getUniqueName(), snapshot.getSnapshotContents().readFully());
			return null;
		});
	}
}
