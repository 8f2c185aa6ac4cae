/*
 * Builds an empty CacheFeedRef for a cache key, using the key as the feed URL and attaching the
 * given FeedCache before returning it.
 */
package com.cyvotia.app708848.feed.cache;

import com.cyvotia.app708848.cache.ICacheableFactory;

public class FeedCacheRefFactory implements ICacheableFactory<String, CacheFeedRef> {
	private FeedCache feedCache;
	
	public FeedCacheRefFactory(FeedCache feedCache) {
		this.feedCache = feedCache;
	}
		
	/** {@inheritDoc} */
	@Override
	public CacheFeedRef create(String key) {
		CacheFeedRef ref = new CacheFeedRef();
		ref.setUrl(key);
		ref.setCache(feedCache);
		
		return ref;
	}
}
