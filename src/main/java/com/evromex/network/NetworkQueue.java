/*
 * Holds pending requests in order and limits how many run at once to the maximum given at
 * construction. poll launches requests until the list is empty or every slot is taken. onDataDone
 * gives a slot back after each finished download, and NetworkEngine calls both while holding its
 * lock.
 */
package com.evromex.network;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import td.Logger;

public class NetworkQueue
{
	private List<NetworkRequest> m_queue;
	private int m_activeRequestCount;
	private int m_activeRequestMax;
	
	public NetworkQueue(int maxRequests)
	{
		init(maxRequests);
	}
	public void add(NetworkRequest request)
	{
		m_queue.add(request);
	}
	public int getTotalSize()
	{
		return m_activeRequestCount + m_queue.size();
	}
	public void init(int maxRequests)
	{
		m_activeRequestMax = maxRequests;
		m_activeRequestCount = 0;
		m_queue = new ArrayList<NetworkRequest>(32);
	}
	public void onDataDone()
	{
		// Called once for each finished download, before the engine polls again.
		m_activeRequestCount--;		
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void poll(NetworkEngine engine, int queue)
	{
		while(true)
		{
			// Queue cleared...
			if(m_queue.isEmpty() == true)
				break;
			
			// With a maximum of 4 and 4 running, further requests wait until onDataDone frees a
			// slot.
			if(m_activeRequestCount >= m_activeRequestMax)
			{
				Logger.debug("net", "Too many active requests..." + m_queue.size()  + " still in queue.");
				break;
			}
			
			NetworkRequest request = m_queue.remove(0);
			
			// We have changed contexts
			if(request.context != -1 && request.context != NetworkEngine.getContext())
			{
				Logger.debug("net", "Skipping wrong context");
				continue;
			}
			
			m_activeRequestCount++;			
			NetworkDownloaderAsync downloader = new NetworkDownloaderAsync(engine);
			Logger.debug("net", "Launch Request: " + request.url);
			downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
		}
	}
	public void uninit()
	{
		// Removes only the waiting requests; running downloads still finish and still call
		// onDataDone.
		m_queue.clear();
	}
}
