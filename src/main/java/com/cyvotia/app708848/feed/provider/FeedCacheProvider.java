/*
 * Feed provider for cached feed references that downloads into the file the reference itself names
 * and keeps that file afterwards, so the downloaded copy stays on disk.
 */
package com.cyvotia.app708848.feed.provider;

import android.content.Context;

import com.cyvotia.app708848.feed.FeedReader;
import com.cyvotia.app708848.feed.cache.CacheFeedRef;
import com.cyvotia.app708848.net.IDownloader;

import java.io.File;

public class FeedCacheProvider extends FeedProvider<CacheFeedRef> {

    public FeedCacheProvider(FeedReader reader, IDownloader downloader) {
        super(reader, downloader);
    }

    @Override
    public File getLocalTempFileForDownload(Context context, CacheFeedRef providable) {
        return providable.getFile(context);
    }

    @Override
    public boolean isRemoveTempFileAfterDownload() {
        return false;
    }
}
