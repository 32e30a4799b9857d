// Stand-in for Play services' success listener (tasks API): called with a task's result.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
	void onSuccess(T result);
}
