/*
 * Result holder for feed loads; getData returns null until setData is called.
 */
package com.cyvotia.app708848.feed.provider;

import com.cyvotia.app708848.feed.components.Feed;
import com.cyvotia.app708848.provider.ProviderResult;

public class FeedProviderResult extends ProviderResult<Feed> {
    private Feed feed;

    @Override
    public Feed getData() {
        return feed;
    }

    public void setData(Feed feed) {
        this.feed = feed;
    }
}
