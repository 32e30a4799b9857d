// Stand-in for Play services' task listener: called when a task is cancelled.
package com.google.android.gms.tasks;

public interface OnCanceledListener {
	void onCanceled();
}
