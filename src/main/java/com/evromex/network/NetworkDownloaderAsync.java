/*
 * Performs one network request off the main thread for NetworkQueue and hands the result back to
 * NetworkEngine. doInBackground first asks native code whether the data is cached, and only when
 * the activity exists and the device is online does it call download. download builds an OkHttp
 * call from the request's HTTP method and content type, reads at most 1 MiB of the body and turns
 * exceptions into NetworkResponse status codes. onPostExecute passes every result, cancelled ones
 * included, to the engine, which frees the queue slot and starts the next request. The engine is
 * held only weakly, so a collected engine gets no callback.
 */
package com.evromex.network;

import android.os.AsyncTask;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import td.Logger;

import com.evromex.badland.Badland;
import com.evromex.badland.NetworkManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLPeerUnverifiedException;

public class NetworkDownloaderAsync extends AsyncTask<NetworkRequest, Void, NetworkResponse>
{
    private static String TAG = "BadlandNetworkDownloaderAsync";
    private WeakReference<NetworkEngine> m_networkEngine = null;

    public NetworkDownloaderAsync(NetworkEngine engine)
    {
        m_networkEngine = new WeakReference<NetworkEngine>(engine);
    }

    private static boolean bufferBeginsWith(byte[] src, byte[] buffer)
    {
        for (int i = 0; i < src.length; ++i)
        {
            if (buffer[i] != src[i])
            {
                return false;
            }
        }
        return true;
    }

    public static class UserAgentInterceptor implements Interceptor
    {
        private final String userAgent;

        public UserAgentInterceptor(String userAgent) {
            this.userAgent = userAgent;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // header() replaces any User-Agent the request already carries instead of adding a
            // second one.
            Request requestWithUserAgent = originalRequest.newBuilder()
                    .header("User-Agent", userAgent)
                    .build();
            return chain.proceed(requestWithUserAgent);
        }
    }

    public static NetworkResponse download(NetworkRequest request)
    {
        // A new client is built for each download, limited to HTTP/1.1, with 25 s to connect and
        // 35 s per read.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(25000, TimeUnit.MILLISECONDS)
                .readTimeout(35000, TimeUnit.MILLISECONDS)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .build();
        // The response copies the request's queue, identity and context values so the engine can
        // route it and count it against the right queue.
        NetworkResponse	response = new NetworkResponse(request.queueType, request.identType, request.identWorkerId, request.identDataId, request.context);

        MediaType mediaType = null;
        // A content type matching none of the cases leaves mediaType null, and the body is then
        // sent without a Content-Type.
        switch(request.contentType)
        {
            case NetworkRequest.CONTENT_TYPE_JSON:	mediaType = MediaType.parse("application/json"); break;
            case NetworkRequest.CONTENT_TYPE_PLAINTEXT:	mediaType = MediaType.parse("text/plain"); break;
            case NetworkRequest.CONTENT_TYPE_FORM_URLENCODED:	mediaType = MediaType.parse("application/x-www-form-urlencoded"); break;
        }

        Request http = null;
        switch(request.httpType)
        {
            case NetworkRequest.HTTP_TYPE_GET:
                Logger.debug(TAG, "Making GET request");
                http = new Request.Builder()
                        .url(request.url)
                        .header("User-Agent", NetworkEngine.getUserAgent())
                        .build();
                break;
            case NetworkRequest.HTTP_TYPE_POST:
                // POST, PUT and DELETE all read request.postData.length, so those requests need
                // non-null data even when empty.
                Logger.debug(TAG, "Making POST request with " + request.postData.length + " bytes");

                http = new Request.Builder()
                        .url(request.url)
                        .header("User-Agent", NetworkEngine.getUserAgent())
                        .post(RequestBody.create(mediaType, request.postData))
                        .build();
                break;
            case NetworkRequest.HTTP_TYPE_PUT:
                Logger.debug(TAG, "Making PUT request with " + request.postData.length + " bytes");
                http = new Request.Builder()
                        .url(request.url)
                        .header("User-Agent", NetworkEngine.getUserAgent())
                        .put(RequestBody.create(mediaType, request.postData))
                        .build();

                break;
            case NetworkRequest.HTTP_TYPE_DELETE:
                Logger.debug(TAG, "Making Delete request with " + request.postData.length + " bytes");
                http = new Request.Builder()
                        .url(request.url)
                        .header("User-Agent", NetworkEngine.getUserAgent())
                        .delete(RequestBody.create(mediaType, request.postData))
                        .build();
                break;
        }

        // 1048576 equals 8192 × 128, the most fillDownloadBuffer below may write, so any longer
        // body is cut off at 1 MiB without an error.
        byte[] buffer = new byte[1048576];
        Call call = null;
        // An httpType matching no case leaves http null, and the response comes back with only the
        // status the constructor gave it.
        if(http != null)
        {
            call = client.newCall(http);
            Response httpResponse = null;
            try
            {
                httpResponse = call.execute();
                if(httpResponse.body() != null)
                {
                    InputStream stream = httpResponse.body().byteStream();
                    int size = fillDownloadBuffer(stream, buffer, 8192, 128);

                    // One extra byte holds a terminating zero: a 500-byte body gives a 501-byte
                    // databuffer with index 500 set to 0, and an empty body gives a single zero
                    // byte.
                    response.databuffer = new byte[size + 1];
                    response.databufferSize = size + 1;
                    // NETWORK_OK means only that a body was read; the HTTP status code is never
                    // consulted. With a null body the status stays as constructed.
                    response.statusCode = NetworkResponse.NETWORK_OK;

                    System.arraycopy(buffer, 0, response.databuffer, 0, size);
                    response.databuffer[size] = 0;

                    stream.close();
                }
            }
            catch (InterruptedIOException e)
            {
                // Timeout exceptions derive from InterruptedIOException, so this catch is what
                // reports timeouts; it must come before the general catch below.
                response.statusCode = NetworkResponse.NETWORK_ERROR_TIMEOUT;
            }
            catch (UnknownHostException e)
            {
                response.statusCode = NetworkResponse.NETWORK_ERROR_UNKNOWN_HOST;
            }
            catch (SSLPeerUnverifiedException e)
            {
                response.statusCode = NetworkResponse.NETWORK_ERROR_SSL;
            }
            catch (IllegalStateException e)
            {
                response.statusCode = NetworkResponse.NETWORK_INVALID_URL;
            }
            catch (Exception e)
            {
                response.statusCode = NetworkResponse.NETWORK_ERROR;
                Logger.debug("net", "Error while retrieving data from " + request.url);
            }
            finally
            {
                // Closing the response closes its body stream and frees the connection.
                if(httpResponse != null)
                {
                    httpResponse.close();
                }
            }
        }
        return response;
    }

    /**
     * Reads up to blockSize bytes per call until end of stream or blockSize × blockCount bytes in
     * total. Each read asks for at most blockSize bytes and never past that total, so buffer needs
     * room for blockSize × blockCount bytes. Returns 0 for an empty stream.
     */
    public static int fillDownloadBuffer(InputStream stream, byte[] buffer, int blockSize, int blockCount) throws IOException
    {
        int size = 0;

        int maxsize = blockSize * blockCount;
        int blockread;
        while(size < maxsize)
        {
            // A single read may return fewer bytes than asked for, so the loop keeps going until
            // end of stream or the cap, and the length never reaches past maxsize.
            blockread = stream.read(buffer, size, Math.min(blockSize, maxsize - size));
            if(blockread == -1)
                break;

            size += blockread;
        }

        return size;
    }

    private static boolean isImageData(NetworkResponse response, byte[] data)
    {
        byte[] pngHeader = {(byte)137, (byte)80, (byte)78, (byte)71};
        byte[] jpgHeader = {(byte)255, (byte)216, (byte)255, (byte)224};
        byte[] gifHeader = {(byte)71, (byte)73, (byte)70, (byte)56};

        if(bufferBeginsWith(pngHeader, data))
        {
            return true;
        }
        else if(bufferBeginsWith(jpgHeader, data))
        {
            return true;
        }
        else if(bufferBeginsWith(gifHeader, data))
        {
            return true;
        }

        return false;
    }

	protected NetworkResponse doInBackground(NetworkRequest... requests)
	{
        // Only the first request is used; NetworkQueue passes exactly one per task.
        NetworkRequest request = requests[0];
        Badland activity = Badland.getInstance();

        // A reply of 1 from native code skips the network completely; the engine uses the
        // resulting status only to free the queue slot.
        if(NetworkManager.nativeCheckCachedData(request.identType) == 1)
        {
            NetworkResponse response = new NetworkResponse(request.queueType, request.identType, request.identWorkerId, request.identDataId, request.context);
            response.statusCode = NetworkResponse.NETWORK_GOT_FROM_CACHE;
            return response;
        }

        final NetworkStatus netstat = NetworkStatus.getInstance(activity);
        boolean isOnline = netstat.isOnline(activity);
        // A missing activity or no connectivity gives NETWORK_CANCEL without any attempt to
        // connect.
        if(activity != null && isOnline)
        {
            return NetworkDownloaderAsync.download(request);
        }
        else
        {
            NetworkResponse response = new NetworkResponse(request.queueType, request.identType, request.identWorkerId, request.identDataId, request.context);
            response.statusCode	= NetworkResponse.NETWORK_CANCEL;
            Logger.debug(TAG, "Network Cancel - IsOnline(" + isOnline + ") - Activity(" + activity + ")");
            return response;
        }
	}
	
	protected void onPostExecute(NetworkResponse response)
	{
        // A task cancelled after it finished still reports NETWORK_CANCEL, whatever it downloaded.
        if (isCancelled())
        {
            Logger.debug(TAG, "CANCELED!");
            response.statusCode = NetworkResponse.NETWORK_CANCEL;
        }

        // Status 100 reaches the engine only to free its place in the queue.
        if (m_networkEngine != null)
        {
            // If the engine has been collected the response is dropped, and its queue slot is
            // never given back.
            NetworkEngine engine = m_networkEngine.get();
            if (engine != null)
            {
                engine.onDataReceived(response);
            }
        }
	}
}
