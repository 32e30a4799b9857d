// Stand-in for Firebase's instance id (push service): one random registration token per process, no server.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
	private static final FirebaseInstanceId s_instance = new FirebaseInstanceId();
	private final String m_token = UUID.randomUUID().toString();

	public static FirebaseInstanceId getInstance() {
		return s_instance;
	}

	public Task<InstanceIdResult> getInstanceId() {
		return Tasks.forResult(new InstanceIdResult(m_token));
	}
}
