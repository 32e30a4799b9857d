// Stand-in for Play services' Task: completes once with a result or an exception; listeners run on the main looper once it has.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
	private final List<Runnable> m_waiting = new ArrayList<Runnable>();
	private boolean m_complete;
	private T m_result;
	private Exception m_exception;

	void complete(T result, Exception exception) {
		List<Runnable> ready;
		synchronized (this) {
			m_complete = true;
			m_result = result;
			m_exception = exception;
			ready = new ArrayList<Runnable>(m_waiting);
			m_waiting.clear();
			notifyAll();
		}
		for (Runnable listener : ready) {
			new Handler(Looper.getMainLooper()).post(listener);
		}
	}

	public synchronized boolean isComplete() {
		return m_complete;
	}

	public synchronized boolean isSuccessful() {
		return m_complete && m_exception == null;
	}

	public synchronized Exception getException() {
		return m_exception;
	}

	public synchronized T getResult() {
		if (!m_complete) {
			throw new IllegalStateException("Task is not yet complete");
		}
		if (m_exception != null) {
			// Play services throws RuntimeExecutionException, a subclass of RuntimeException, so
			// code that catches only that type will not catch this.
			throw new RuntimeException(m_exception);
		}
		return m_result;
	}

	public <X extends Throwable> T getResult(Class<X> type) throws X {
		Exception exception = getException();
		if (type.isInstance(exception)) {
			throw type.cast(exception);
		}
		return getResult();
	}

	/** Runs the listener on the main looper once complete; one bound to an activity is dropped once it is destroyed. */
	private Task<T> listen(final Activity activity, final Runnable listener) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				// A bound listener is dropped only once its activity is destroyed, whereas Play
				// services removes it when the activity stops.
				if (activity == null || !activity.isDestroyed()) {
					listener.run();
				}
			}
		};
		synchronized (this) {
			if (!m_complete) {
				m_waiting.add(run);
				return this;
			}
		}
		new Handler(Looper.getMainLooper()).post(run);
		return this;
	}

	public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
		return addOnCompleteListener(null, listener);
	}

	public Task<T> addOnCompleteListener(Activity activity, final OnCompleteListener<T> listener) {
		return listen(activity, () -> listener.onComplete(this));
	}

	public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
		return addOnSuccessListener(null, listener);
	}

	public Task<T> addOnSuccessListener(Activity activity, final OnSuccessListener<? super T> listener) {
		return listen(activity, () -> {
			if (isSuccessful()) {
				listener.onSuccess(m_result);
			}
		});
	}

	public Task<T> addOnFailureListener(OnFailureListener listener) {
		return addOnFailureListener(null, listener);
	}

	public Task<T> addOnFailureListener(Activity activity, final OnFailureListener listener) {
		return listen(activity, () -> {
			if (!isSuccessful()) {
				listener.onFailure(m_exception);
			}
		});
	}

	/** These tasks are never cancelled. */
	public Task<T> addOnCanceledListener(Activity activity, OnCanceledListener listener) {
		return this;
	}

	public <R> Task<R> continueWith(final Continuation<T, R> continuation) {
		final Task<R> next = new Task<R>();
		listen(null, () -> {
			try {
				next.complete(continuation.then(this), null);
			} catch (Exception ex) {
				next.complete(null, ex);
			}
		});
		return next;
	}
}
