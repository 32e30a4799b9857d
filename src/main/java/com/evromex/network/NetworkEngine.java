package com.evromex.network;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import td.Logger;

/**
 * The lock, user agent and context are static. All instances share them, and each init replaces
 * them.
 */
public class NetworkEngine
{
	public static final int NETWORK_TYPE_HTTP 			= 0;
	public static final int NETWORK_TYPE_MAP 			= 1;
	public static final int NETWORK_TYPE_AMOUNT 		= 2;
	
	private static int m_context;
	static String m_userAgent = "";
	/**
	 * Created in init. Calling lock() or unlock() before any init throws on the null lock.
	 */
	private static Lock m_mutex;
	private int m_workId;
	private NetworkQueue[] m_queues;
	private NetworkListener[] m_listeners;
	private static final String m_debugTag = "NetworkEngine";

    public NetworkEngine(Context context)
	{
        this.init(context);
	}	
	public static int getContext()	
	{ 
		return m_context; 
	}
	/**
	 * Queues the request in the NetworkQueue of its type; poll starts it.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void addRequest(NetworkRequest request)
	{	
		NetworkEngine.lock();		
		m_queues[request.queueType].add(request);
		NetworkEngine.unlock();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public int addRequest(int identtype, int identWorkerId, int type, int contenttype, int context, long identDataId, int httptype, String url, byte[] data)
	{	
		NetworkEngine.lock();

		// Work ids start at 1 after init and increase under the lock, one per request.
		int workId = m_workId++;
		NetworkRequest request = new NetworkRequest(type, httptype, contenttype, identtype, identWorkerId, identDataId, context, url);
		request.postData = data;
		m_queues[type].add(request);

		NetworkEngine.unlock();
		
		return workId;
	}
	public static String getUserAgent()
	{
		return m_userAgent;
	}
    public static void lock()
	{
		m_mutex.lock();
	}
    public void poll(int queue)
	{
		NetworkEngine.lock();
		try
		{
			m_queues[queue].poll(this, queue);
		}
		finally
		{
			NetworkEngine.unlock();
		}
	}
	/**
	 * Drops only pending requests. Requests already running still finish.
	 */
	public void clearQueue(int type)
	{
		NetworkEngine.lock();
		m_queues[type].uninit();
		NetworkEngine.unlock();
	}
	public int getQueueSize(int type)
	{
		return m_queues[type].getTotalSize();
	}
    public void init(Context context)
	{
		m_workId = 1;
        // An empty system agent falls back to the WebView agent, and to a fixed string if creating
        // the WebView throws.
        m_userAgent = System.getProperty("http.agent");
        if(m_userAgent.isEmpty())
        {
            try 
            {
            	WebView wv = new WebView(context);
            	m_userAgent = wv.getSettings().getUserAgentString();
            }
            catch(Exception e)
            {
            	m_userAgent = "Mozilla/5.0 (Linux; U; Android 4.0.3; en-gb; GT-I9100 Build/IML74K) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
            }
        }
		
		// Both arrays are indexed by NETWORK_TYPE_*. The queue argument caps concurrent requests:
		// 1 for MAP, 4 for HTTP.
		m_queues = new NetworkQueue[NetworkEngine.NETWORK_TYPE_AMOUNT];
		m_listeners = new NetworkListener[NetworkEngine.NETWORK_TYPE_AMOUNT];
        // MAP #1
        m_queues[NETWORK_TYPE_MAP] = new NetworkQueue(1);

		// HTTP #4
		m_queues[NETWORK_TYPE_HTTP] = new NetworkQueue(4);		
		m_mutex = new ReentrantLock();
	}
	public static void setContext(int context)
	{
		m_context = context;
	}
    public void setListener(int type, NetworkListener listener)
	{	
		m_listeners[type] = listener;
	}
	public static void unlock()
	{
		m_mutex.unlock();
	}	
	public void uninit()
	{
		for(int i=0; i<NETWORK_TYPE_AMOUNT; i++)
		{
			m_queues[i].uninit();
		}
	}
	/**
	 * Runs for every delivered response. response.queueType must be a NETWORK_TYPE_* value. Errors
	 * reach the listener whatever their context. Successful data is delivered only for context -1
	 * or the current context; other successes are dropped. Even with no listener, the queue count
	 * and the response are released, and the queue starts its next request.
	 */
	public void onDataReceived(NetworkResponse response)
	{
		NetworkListener listener = m_listeners[response.queueType];
		
		// Status 100 (cached data) only frees its place in the queue.
		if(listener != null && response.statusCode != NetworkResponse.NETWORK_GOT_FROM_CACHE)
		{		
			if(response.statusCode != NetworkResponse.NETWORK_OK)
			{
				listener.onNetworkError(response);
				Logger.debug("Badland", "Java: Error response (" + response.identType + "): " + response.statusCode);
			}
			else if(response.context != -1 && response.context != NetworkEngine.getContext())
			{
				// Response belongs to a different context; drop it.
			}
			else
			{
				listener.onNetworkDataReceived(response);
			}
		}
		
		m_queues[response.queueType].onDataDone();
		poll(response.queueType);
		response.clear();
	}	
}
