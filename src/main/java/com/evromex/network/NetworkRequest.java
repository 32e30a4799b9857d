/*
 * Plain mutable holder for one HTTP call: URL, method and body encoding as int codes, optional
 * body bytes, and identifying fields (queue, type, worker, data id, context) matching those
 * NetworkResponse carries.
 */
package com.evromex.network;

public class NetworkRequest {
    /**
     * Method codes are plain ints compared by value; httpType should hold one of these.
     */
    public  static final int HTTP_TYPE_GET      = 0;
    public  static final int HTTP_TYPE_POST     = 1;
    public  static final int HTTP_TYPE_PUT      = 2;
    public  static final int HTTP_TYPE_DELETE   = 3;

	public  static final int CONTENT_TYPE_DEFAULT   		= 0;
	public  static final int CONTENT_TYPE_JSON      		= 1;
	public  static final int CONTENT_TYPE_PLAINTEXT 		= 2;
	public	static final int CONTENT_TYPE_FORM_URLENCODED	= 3;

	
    public int queueType;
    public int identType, identWorkerId;
    public long identDataId;
    public int context;
    public String url;
    public int httpType = HTTP_TYPE_GET;
    /**
     * Not set by the constructor, so it stays null unless the caller assigns it after
     * construction.
     */
    public byte[] postData;
    public int contentType = CONTENT_TYPE_DEFAULT;
    
    public NetworkRequest(int queueType, int httpType, int contentType, int identType, int identWorkerId, long identDataId, int context, String url) {
        this.queueType      = queueType;
        this.identType      = identType;
        this.identWorkerId  = identWorkerId;
        this.identDataId    = identDataId;
        this.url            = url;
        this.httpType       = httpType;
        this.context        = context;
        this.contentType    = contentType;
    }
}
