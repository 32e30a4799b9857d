/*
 * Result of one network call: a status code from the constants below, a per-type error code, an
 * optional payload buffer with its length, and identifying fields copied from the constructor
 * arguments.
 */
package com.evromex.network;

public class NetworkResponse {
	public final static int NETWORK_OK                  = 0;
    public final static int NETWORK_ERROR_HTTP_STATUS   = 1;
    public final static int NETWORK_CANCEL              = 2;
    public final static int NETWORK_ERROR_TIMEOUT       = 4;
    public final static int NETWORK_ERROR_UNKNOWN_HOST  = 5;
    public final static int NETWORK_ERROR_SSL           = 7;
    public final static int NETWORK_GOT_FROM_CACHE      = 100;
    
    /**
     * These share values 5 and 7 with NETWORK_ERROR_UNKNOWN_HOST and NETWORK_ERROR_SSL, so
     * comparing statusCode cannot tell the pairs apart.
     */
    public final static int NETWORK_INVALID_URL         = 5;
    public final static int NETWORK_ERROR               = 7;
    
    public int statusCode;
    public int errorCode;	//actual error code per type
    public byte[] databuffer;
    public int databufferSize;
    
    
    public int queueType;
    public int identType, identWorkerId;
    public long identDataId;
    public int context;
    
    public NetworkResponse(int queueType, int identType, int identWorkerId, long identDataId, int context) {
    	this.queueType		= queueType;
        this.identType      = identType;
        this.identWorkerId  = identWorkerId;
        this.context        = context;
        this.identDataId    = identDataId;
        
        // A new response starts as success with no payload; errorCode keeps Java's default of 0.
        statusCode = NETWORK_OK;
        databuffer = null;
        databufferSize = 0;
    }
    
    /**
     * Drops the payload reference and resets its length, leaving status, error and identifying
     * fields unchanged.
     */
    public void clear() {
        databuffer = null;
        databufferSize = 0;
    }
}
