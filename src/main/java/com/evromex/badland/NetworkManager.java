/*
 * Connects native code and a NetworkEngine. JNI_launchRequest queues requests from native code,
 * and the engine reports each result through this listener's callbacks, which pass it on to the
 * native methods. onStart creates the shared static engine and registers this instance under
 * DEFAULT_ID; onStop releases it and sets the field back to null.
 */
package com.evromex.badland;

import android.app.Activity;

import com.evromex.network.NetworkEngine;
import com.evromex.network.NetworkListener;
import com.evromex.network.NetworkRequest;
import com.evromex.network.NetworkResponse;

public class NetworkManager implements NetworkListener, NetworkManagerInterface
{
	private static String TAG = "BadlandNetworkManager";

	public static final int DEFAULT_ID = 0;
	public native static void nativeGotNetworkData(int identType, byte[] databuffer, int databufferSize);
	public native static void nativeGotNetworkError(int identType, int statusCode, int errorCode);
	public native static int nativeCheckCachedData(int identType);
	
	/**
	 * Static so that the static JNI_launchRequest can reach it; null before onStart and after
	 * onStop.
	 */
	private static NetworkEngine m_networkEngine = null;
	
	public void onStart(final Activity activity) 
	{
		m_networkEngine = new NetworkEngine(activity);
		m_networkEngine.setListener(DEFAULT_ID, this);
	}
	
	public void onStop() 
	{
		if (m_networkEngine != null)
		{
			m_networkEngine.uninit();
			m_networkEngine = null;
		}
	}
	
	static NetworkEngine engine() { return m_networkEngine; };

	@Override
	public void onNetworkDataReceived(NetworkResponse response) 
	{
		nativeGotNetworkData(response.identType, response.databuffer, response.databufferSize);
	}

	
	@Override
	public void onNetworkError(NetworkResponse response) 
	{
		nativeGotNetworkError(response.identType, response.statusCode, response.errorCode);
	}
	
	
	public static int JNI_launchRequest(final String url, final int identType, final int identWorkerId, final int queueType, final int contentType, final byte[] postData)
	{
		// Queues the work on the UI thread and returns at once; if onStop has cleared the engine
		// by the time it runs, the request is dropped.
		Badland.getInstance().runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// Do nothing if m_networkEngine is already null
				if (NetworkManager.engine() != null)
				{
					NetworkManager.engine().addRequest(identType, identWorkerId, queueType, contentType, 0, 0, NetworkRequest.HTTP_TYPE_GET, url, postData);
					NetworkManager.engine().poll(queueType);
				}
			}
		});

		// Returned before the request is queued, so it does not report whether the request was
		// added.
		return 1;
	}
}
