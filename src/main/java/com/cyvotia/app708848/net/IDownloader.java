package com.cyvotia.app708848.net;

import android.content.Context;

import com.cyvotia.app708848.event.ICallback;

import java.io.OutputStream;

/**
 * Fetches a url into a stream and answers with a Result code: success has the 0x01000000 bit set
 * and the 0x10000000 bit clear.
 */
public interface IDownloader {

    public void init(Context context);

    public int get(String url, OutputStream out, ICallback<?> callback);

    public void destroy(Context context);
}
