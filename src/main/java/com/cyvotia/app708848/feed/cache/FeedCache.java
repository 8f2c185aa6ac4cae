/*
 * Keeps feeds in an asynchronous TTL cache keyed by feed URL, storing each as a CacheFeedRef and
 * unwrapping it to a Feed for IFeedStore callers. Every ref put into the cache gets a
 * back-reference to this instance so its load methods can reach the feed provider, which is set
 * through setFeedProvider. Capacity, byte limit, default TTL and reap cycle all come from system
 * configuration.
 */
package com.cyvotia.app708848.feed.cache;

import android.content.Context;

import com.cyvotia.app708848.cache.async.AsyncTTLCache;
import com.cyvotia.app708848.config.SystemConfig;
import com.cyvotia.app708848.event.ICallback;
import com.cyvotia.app708848.feed.IFeedStore;
import com.cyvotia.app708848.feed.components.Entity;
import com.cyvotia.app708848.feed.components.Feed;
import com.cyvotia.app708848.feed.provider.FeedCacheProvider;
import com.cyvotia.app708848.util.StorageUtils;

public class FeedCache extends AsyncTTLCache<String, CacheFeedRef> implements IFeedStore {
	private FeedCacheProvider feedProvider;
	
	/**
	 * Instantiate a FeedCache
	 * @param context The android context
	 */
	public FeedCache(Context context) {
		// Initial and maximum capacity default to 1 and 200 entries when the config keys are
		// absent.
		super(context, 
				SystemConfig.getInstance().getIntProperty("feed.cache.initialCapacity", 1), 
				SystemConfig.getInstance().getIntProperty("feed.cache.maxCapacity", 200));
	}

	public final FeedCacheProvider getFeedProvider() {
		return feedProvider;
	}

	public final void setFeedProvider(FeedCacheProvider feedProvider) {
		this.feedProvider = feedProvider;
	}

	/** {@inheritDoc} */
	@Override
	public Feed getFeed(String url) {
		// Synchronous lookup; a null ref yields null, and a ref without a loaded feed also yields
		// null.
		CacheFeedRef ref = super.get(url);		
		return ref != null ? ref.getFeed() : null;
	}
	
	/** {@inheritDoc} */
	@Override
	public Feed getFeedShallow(String url) {
		// There is no lighter path here; a shallow get behaves exactly like getFeed.
		return getFeed(url);
	}

	/** {@inheritDoc} */
	@Override
	public Entity getFeedEntry(String feedUrl, String entryUrl) {
		Feed feed = getFeed(feedUrl);
		return feed != null ? feed.findByUrl(entryUrl) : null;
	}
	
	/** {@inheritDoc} */
	@Override
	public void getFeed(String url, final ICallback<Feed> callback) {
		// Adapts the caller's Feed callback to the cache's CacheFeedRef callback: messages and
		// errors pass through unchanged, and completions pass on the ref's feed.
		super.get(url, new ICallback<CacheFeedRef>() {
			/** {@inheritDoc} */
			@Override
			public void onMessage(String msg) {
				callback.onMessage(msg);				
			}

			/** {@inheritDoc} */
			@Override
			public void onError(Exception e, Integer result) {
				callback.onError(e, result);				
			}

			/** {@inheritDoc} */
			@Override
			public void onCompleteUI(CacheFeedRef object, Integer result) {
				callback.onCompleteUI(object.getFeed(), result);				
			}
			
			/** {@inheritDoc} */
			@Override
			public void onCompleteImmediate(CacheFeedRef object, Integer result) {
				callback.onCompleteImmediate(object.getFeed(), result);				
			}

		});
	}
	
	/** {@inheritDoc} */
	@Override
	public void init(Context context) {
		super.init(context);
		
		// A default of -1 is used when feed.cache.defaultTTL is unset.
		setDefaultTTL(SystemConfig.getInstance().getLongProperty("feed.cache.defaultTTL", -1));
		
		// With external storage present the SD key sets the byte limit; either key defaults to 5 *
		// 1024 * 1024 = 5242880 bytes.
		if (StorageUtils.isExternalStorageAvailable()) {
			setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("feed.cache.maxSDCapacityBytes", 5 * 1024 * 1024));
		} else {
			setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("feed.cache.maxCapacityBytes", 5 * 1024 * 1024));
		}
		
		// The reap cycle likewise falls back to -1 when its key is unset.
		setReapCycle(SystemConfig.getInstance().getLongProperty("feed.cache.reapCycle", -1));
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean put(String strKey, CacheFeedRef object) {
		// Attaching the owner before storing lets the ref's load methods find the provider.
		object.setCache(this);
		return super.put(strKey, object);
	}

	/** {@inheritDoc} */
	@Override
	public boolean put(String strKey, CacheFeedRef object, long ttl) {
		object.setCache(this);
		return super.put(strKey, object, ttl);
	}
	
	/** {@inheritDoc} */
	@Override
	protected boolean ignoreLastResult() {
		return true;
	}
}
