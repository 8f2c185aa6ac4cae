/*
 * Fetches a url into a stream with HttpURLConnection and returns a Result code. It also holds the
 * static helpers HttpClientDownloader shares: url validation, status and exception mapping, and
 * the size-limited copy. get needs no setup, so init and destroy do nothing, and each call opens
 * and disconnects its own connection.
 */
package com.cyvotia.app708848.net;

import android.content.Context;

import com.cyvotia.app708848.cache.Result;
import com.cyvotia.app708848.event.ICallback;
import com.cyvotia.app708848.systems.LogSystem;
import com.cyvotia.app708848.util.ConnectionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Downloads through HttpURLConnection.
 */
public class URLDownloader implements IDownloader {

    /**
     * 20 seconds, used for both connect and read timeouts here and in HttpClientDownloader.
     */
    static final int TIMEOUT_MILLIS = 20000;

    private Context context;

    /**
     * Default cap of 5,242,880 bytes on the body.
     */
    private long maxDataSizeBytes = 5 * 1024 * 1024;

    public URLDownloader(Context context) {
        this.context = context;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public int get(String url, OutputStream out, ICallback<?> callback) {
        // Checked before connectivity, so a bad url reports INVALID_URL even when offline.
        if (!isValidUrl(url)) {
            return Result.RESULT_FAIL_INVALID_URL;
        }
        if (!ConnectionUtils.isNetworkAvailable(context)) {
            return Result.RESULT_FAIL_NO_CONNECTION;
        }
        if (callback != null) {
            callback.onMessage("Downloading...");
        }
        HttpURLConnection connection = null;
        try {
            LogSystem.getLogger().info("URLDownloader getting [" + url + "]");
            // openConnection does not connect; getResponseCode does, so connect and timeout
            // failures surface there and go to ioResult.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                return statusResult(status);
            }
            InputStream in = connection.getInputStream();
            try {
                return copy(in, out, maxDataSizeBytes);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return ioResult(url, e);
        } finally {
            if (connection != null) {
                // Runs on every path once a connection exists, including the early status return
                // and the IOException path.
                connection.disconnect();
            }
        }
    }

    @Override
    public void destroy(Context context) {
    }

    public void setMaxDataSizeBytes(long maxDataSizeBytes) {
        this.maxDataSizeBytes = maxDataSizeBytes;
    }

    /**
     * Only absolute http and https urls with a host are fetched.
     */
    static boolean isValidUrl(String url) {
        if (url == null) {
            return false;
        }
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && uri.getHost() != null;
        } catch (Exception e) {
            return false;
        }
    }

    static int statusResult(int status) {
        // Only 404 is reported separately; every other non-2xx status, such as 403 or 500, becomes
        // an IO error.
        return status == HttpURLConnection.HTTP_NOT_FOUND ? Result.RESULT_FAIL_NOT_FOUND : Result.RESULT_FAIL_IO_ERROR;
    }

    /**
     * Copies the body, stopping with RESULT_FAIL_DATA_TOO_LARGE once it passes max bytes.
     */
    static int copy(InputStream in, OutputStream out, long max) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            total += read;
            // The limit is checked before the write, so out never receives more than max bytes.
            // With max 10 and two reads of 8, the first 8 bytes are written and the second read
            // returns DATA_TOO_LARGE; a body of exactly max bytes succeeds.
            if (total > max) {
                return Result.RESULT_FAIL_DATA_TOO_LARGE;
            }
            out.write(buffer, 0, read);
        }
        return Result.RESULT_SUCCESS;
    }

    /**
     * Every failure is logged first. Timeouts are tested before connection errors, and anything
     * unmatched falls through to RESULT_FAIL_IO_ERROR.
     */
    static int ioResult(String url, IOException e) {
        LogSystem.getLogger().warn("Download of [" + url + "] failed: " + e);
        if (e instanceof InterruptedIOException) {
            // socket and connect timeouts
            return Result.RESULT_FAIL_TIMEOUT;
        }
        // A refused port, a failed DNS lookup or an unreachable route is reported as no
        // connection.
        if (e instanceof ConnectException || e instanceof UnknownHostException || e instanceof NoRouteToHostException) {
            return Result.RESULT_FAIL_NO_CONNECTION;
        }
        return Result.RESULT_FAIL_IO_ERROR;
    }
}
