// Stand-in for Play services' Tasks: tasks already complete with a result or an exception.
package com.google.android.gms.tasks;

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
}
