// Stand-in for Play services' Tasks: tasks already complete with a result or an exception, or completed by a callable on an executor; a worker thread waits for one.
package com.google.android.gms.tasks;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class Tasks {
	private Tasks() {}

	public static <T> Task<T> forResult(T result) {
		Task<T> task = new Task<T>();
		task.complete(result, null);
		return task;
	}

	public static <T> Task<T> forException(Exception exception) {
		Task<T> task = new Task<T>();
		task.complete(null, exception);
		return task;
	}

	public static <T> Task<T> call(Executor executor, Callable<T> callable) {
		Task<T> task = new Task<T>();
		executor.execute(() -> {
			try {
				task.complete(callable.call(), null);
			} catch (Exception ex) {
				task.complete(null, ex);
			}
		});
		return task;
	}

	/** Blocks until the task is complete; as in Play services, not on the main thread. */
	public static <T> T await(Task<T> task) throws ExecutionException, InterruptedException {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("Must not be called on the main application thread");
		}
		synchronized (task) {
			while (!task.isComplete()) {
				task.wait();
			}
		}
		if (!task.isSuccessful()) {
			throw new ExecutionException(task.getException());
		}
		return task.getResult();
	}
}
