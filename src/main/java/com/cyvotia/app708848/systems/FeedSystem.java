/*
 * Sets up feed loading. An HTTP and a URL downloader share one size cap and are combined in a
 * FallbackDownloader, which feeds a FeedUrlProvider using a CyvoTiaFeedReader. A database-backed
 * feed store is created too and can be replaced through setFeedStore. doOnDestroy releases only
 * the downloader.
 */
package com.cyvotia.app708848.systems;

import android.content.Context;

import com.cyvotia.app708848.config.SystemConfig;
import com.cyvotia.app708848.feed.IFeedStore;
import com.cyvotia.app708848.feed.provider.FeedUrlProvider;
import com.cyvotia.app708848.feed.reader.CyvoTiaFeedReader;
import com.cyvotia.app708848.net.FallbackDownloader;
import com.cyvotia.app708848.net.HttpClientDownloader;
import com.cyvotia.app708848.net.IDownloader;
import com.cyvotia.app708848.net.URLDownloader;
import com.cyvotia.app708848.orm.DBFeedStore;

public class FeedSystem extends BaseSystem {

    private IFeedStore feedStore;
    private IDownloader feedDownloader;
    private FeedUrlProvider provider;

    @Override
    protected boolean doOnCreate(Context sourceContext) throws Exception {
        HttpClientDownloader feedHttpDownloader = new HttpClientDownloader(sourceContext);
        URLDownloader feedUrlDownloader = new URLDownloader(sourceContext);
        // The default cap is 5 * 1024 * 1024 = 5,242,880 bytes unless
        // "feed.provider.maxDataSizeBytes" overrides it.
        feedHttpDownloader.setMaxDataSizeBytes(SystemConfig.getInstance().getLongProperty("feed.provider.maxDataSizeBytes", 5 * 1024 * 1024));
        feedUrlDownloader.setMaxDataSizeBytes(feedHttpDownloader.getMaxDataSizeBytes());
        feedDownloader = new FallbackDownloader(feedHttpDownloader, feedUrlDownloader);
        feedDownloader.init(sourceContext);

        provider = new FeedUrlProvider(new CyvoTiaFeedReader(), feedDownloader);

        feedStore = new DBFeedStore(sourceContext);

        return true;
    }

    /**
     * The cast to the caller's chosen type is unchecked. A wrong S fails with ClassCastException
     * where the caller assigns the result, not inside this method.
     */
    public <S extends IFeedStore> S getFeedStore() {
        return (S) feedStore;
    }

    public void setFeedStore(IFeedStore feedStore) {
        this.feedStore = feedStore;
    }

    public final IDownloader getFeedDownloader() {
        return feedDownloader;
    }

    public final FeedUrlProvider getProvider() {
        return provider;
    }

    @Override
    protected void doOnDestroy(Context sourceContext) throws Exception {
        if (feedDownloader != null) {
            feedDownloader.destroy(sourceContext);
        }
        // The base implementation is empty.
        super.doOnDestroy(sourceContext);
    }

}
