// Stand-in for Play services' Continuation: makes the next task's result from a completed task.
package com.google.android.gms.tasks;

public interface Continuation<T, R> {
	R then(Task<T> task) throws Exception;
}
