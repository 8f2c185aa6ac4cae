package com.cyvotia.app708848.feed;

import com.cyvotia.app708848.event.ICallback;
import com.cyvotia.app708848.feed.components.Entity;
import com.cyvotia.app708848.feed.components.Feed;

/**
 * Feeds are keyed by URL. The synchronous getters may return null. The asynchronous getFeed
 * reports through its callback instead of returning.
 */
public interface IFeedStore {

	/**
	 * Gets a feed.
	 * @param url The url of the feed to get.
	 * @return The feed, or null if one cannot be created.
	 */
	Feed getFeed(String url);
	
	/**
	 * Gets a feed without necessarily loading its entries.
	 * @param url The url of the feed
	 * @return The feed
	 */
	Feed getFeedShallow(String url);
	
	/**
	 * Gets a feed entry by its URL.
	 * @param feedUrl The URL of the feed 
	 * @param entryUrl The URL of the entry 
	 * @return The Entity, or null if none exists
	 */
	Entity getFeedEntry(String feedUrl, String entryUrl);
	
	/**
	 * Gets a feed asynchronously.
	 * @param url The url of the feed to get
	 * @param callback The callback to notify
	 */
	void getFeed (String url, ICallback<Feed> callback);
	
	void cancelLast();
}
