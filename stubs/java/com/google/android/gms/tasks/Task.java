// Stand-in for Play services' Task (tasks API): a task that already holds its result; an activity's listeners run on the main thread while it lives.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {
	private final T m_result;

	public Task(T result) {
		m_result = result;
	}

	public Task<T> addOnSuccessListener(final Activity activity, final OnSuccessListener<? super T> listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!activity.isDestroyed()) {
					listener.onSuccess(m_result);
				}
			}
		});
		return this;
	}
}
