/*
 * Fetches a url over HTTP with Apache HttpClient into an output stream and returns a Result code.
 * get checks the url and connectivity, then ensures the shared client exists, creating it lazily
 * if init was never called or destroy already ran. It runs a GET and copies a 2xx body with
 * URLDownloader's helpers, which also map other statuses and IO errors to codes. init and destroy
 * create and shut down the single pooled client under the instance lock.
 */
package com.cyvotia.app708848.net;

import android.content.Context;

import com.cyvotia.app708848.cache.Result;
import com.cyvotia.app708848.event.ICallback;
import com.cyvotia.app708848.systems.LogSystem;
import com.cyvotia.app708848.util.ConnectionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Downloads through Apache HttpClient; one pooled client serves every get between init and
 * destroy.
 */
public class HttpClientDownloader implements IDownloader {

    /**
     * The constructor's context is used for the network check and for lazy init; the context
     * passed to init and destroy is ignored.
     */
    private Context context;

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes; a longer body fails with RESULT_FAIL_DATA_TOO_LARGE.
     */
    private long maxDataSizeBytes = 5 * 1024 * 1024;

    private DefaultHttpClient client;

    public HttpClientDownloader(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void init(Context context) {
        // Repeated init calls keep the existing client.
        if (client == null) {
            HttpParams params = new BasicHttpParams();
            // Both the connect timeout and the socket read timeout are 20 seconds.
            HttpConnectionParams.setConnectionTimeout(params, URLDownloader.TIMEOUT_MILLIS);
            HttpConnectionParams.setSoTimeout(params, URLDownloader.TIMEOUT_MILLIS);
            client = new DefaultHttpClient(new PoolingClientConnectionManager(), params);
        }
    }

    @Override
    public int get(String url, OutputStream out, ICallback<?> callback) {
        if (!URLDownloader.isValidUrl(url)) {
            return Result.RESULT_FAIL_INVALID_URL;
        }
        if (!ConnectionUtils.isNetworkAvailable(context)) {
            return Result.RESULT_FAIL_NO_CONNECTION;
        }
        if (callback != null) {
            callback.onMessage("Downloading...");
        }
        DefaultHttpClient client;
        // The client is copied to a local under the lock, so a destroy after this point does not
        // null it mid-request; the request itself runs outside the lock, so several gets can share
        // the pool at once.
        synchronized (this) {
            init(context);
            client = this.client;
        }
        HttpGet request = new HttpGet(url);
        try {
            LogSystem.getLogger().info("HttpClientDownloader getting [" + url + "]");
            HttpResponse response = client.execute(request);
            int status = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            if (status < 200 || status > 299) {
                // Aborting drops the connection instead of reading an unwanted error body.
                request.abort();
                return URLDownloader.statusResult(status);
            }
            if (entity == null) {
                // A 2xx response with no entity, such as a 204, counts as success with nothing
                // written.
                return Result.RESULT_SUCCESS;
            }
            InputStream in = entity.getContent();
            try {
                int result = URLDownloader.copy(in, out, maxDataSizeBytes);
                if (result != Result.RESULT_SUCCESS) {
                    // leave the rest of the body unread
                    request.abort();
                }
                return result;
            } finally {
                // Closing the content stream after a full read returns the connection to the pool.
                in.close();
            }
        } catch (IOException e) {
            request.abort();
            return URLDownloader.ioResult(url, e);
        }
    }

    @Override
    public synchronized void destroy(Context context) {
        if (client != null) {
            // Closes the pooled connections; a later get builds a new client through init.
            client.getConnectionManager().shutdown();
            client = null;
        }
    }

    public void setMaxDataSizeBytes(long maxDataSizeBytes) {
        this.maxDataSizeBytes = maxDataSizeBytes;
    }

    public long getMaxDataSizeBytes() {
        return maxDataSizeBytes;
    }
}
