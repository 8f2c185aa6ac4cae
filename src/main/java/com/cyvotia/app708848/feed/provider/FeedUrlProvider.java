/*
 * Feed provider for plain URLs that downloads into a temporary file in the app storage directory
 * and deletes it once the download is done.
 */
package com.cyvotia.app708848.feed.provider;

import android.content.Context;

import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.feed.FeedReader;
import com.cyvotia.app708848.net.IDownloader;
import com.cyvotia.app708848.provider.SimpleUrlProvidable;
import com.cyvotia.app708848.util.HashUtils;

import java.io.File;

public class FeedUrlProvider extends FeedProvider<SimpleUrlProvidable> {
    public FeedUrlProvider(FeedReader reader, IDownloader downloader) {
        super(reader, downloader);
    }


    @Override
    public File getLocalTempFileForDownload(Context context,SimpleUrlProvidable providable) {
        //the temp file is named after a hash of the feed url
        String feed_url_hash = HashUtils.getMd5Hash(providable.getUrl());
        // Because the name depends only on the URL, repeated loads of one feed use the same path
        // while different URLs get separate files; the path is the storage directory, the platform
        // separator, then the hash.
        String tempPath = SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context).getAbsolutePath()+System.getProperty("file.separator")+feed_url_hash;
        return new File(tempPath);
    }

    @Override
    public boolean isRemoveTempFileAfterDownload() {
        return true;
    }
}
