package com.cyvotia.app708848.net;

import android.content.Context;

import com.cyvotia.app708848.cache.Result;
import com.cyvotia.app708848.error.ErrorHandler;
import com.cyvotia.app708848.event.ICallback;
import com.cyvotia.app708848.systems.LogSystem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Asks the first downloader, and the second one when the first fails. The first one's bytes are
 * held back until it succeeds, so a failed partial download never reaches the stream.
 */
public class FallbackDownloader implements IDownloader {

    private IDownloader first;

    private IDownloader second;

    public FallbackDownloader(IDownloader first, IDownloader second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void init(Context context) {
        first.init(context);
        second.init(context);
    }

    @Override
    public int get(String url, OutputStream out, ICallback<?> callback) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int result = first.get(url, buffer, callback);
        if ((result & Result.MASK) == Result.SUCCESS) {
            try {
                buffer.writeTo(out);
            } catch (IOException e) {
                ErrorHandler.handleException(e);
                result = Result.RESULT_FAIL_IO_ERROR;
            }
            return result;
        }
        LogSystem.getLogger().info("First downloader failed for [" + url + "], trying the second");
        return second.get(url, out, callback);
    }

    @Override
    public void destroy(Context context) {
        first.destroy(context);
        second.destroy(context);
    }
}
