/*
 * Callback pair delivering a NetworkResponse either as received data or as an error.
 */
package com.evromex.network;

public interface NetworkListener {
	public void onNetworkDataReceived(NetworkResponse networkResponse);
    public void onNetworkError(NetworkResponse networkResponse);
}
