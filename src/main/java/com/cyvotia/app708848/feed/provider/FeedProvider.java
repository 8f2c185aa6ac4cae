/*
 * Base for feed providers: downloading comes from UrlDataProvider with the given downloader, and
 * this class parses the downloaded stream into a Feed with the shared FeedReader, storing it in a
 * FeedProviderResult made by createResult. Subclasses choose the temporary download file and
 * whether it is removed.
 */
package com.cyvotia.app708848.feed.provider;

import android.content.Context;

import com.cyvotia.app708848.cache.Result;
import com.cyvotia.app708848.feed.FeedReader;
import com.cyvotia.app708848.feed.components.Feed;
import com.cyvotia.app708848.net.IDownloader;
import com.cyvotia.app708848.provider.IProvidable;
import com.cyvotia.app708848.provider.UrlDataProvider;

import java.io.InputStream;

public abstract class FeedProvider<P extends IProvidable> extends UrlDataProvider<Feed, P, FeedProviderResult> {
    private FeedReader reader;
    public FeedProvider(FeedReader reader, IDownloader downloader) {
        super(downloader);
        this.reader = reader;
    }

    @Override
    public void loadFromStream(Context context, FeedProviderResult result, P feedUrl, InputStream stream) throws Exception {
        // The reader gets the providable's URL along with the stream, and any exception it throws
        // propagates, so success is recorded only after a parse returns.
        Feed feed = reader.read(feedUrl.getUrl(), stream);
        result.setData(feed);
        result.setResult(Result.RESULT_SUCCESS);
    }

    @Override
    public FeedProviderResult createResult(){
        return new FeedProviderResult();
    }

    public FeedReader getReader() {
        return reader;
    }
}
