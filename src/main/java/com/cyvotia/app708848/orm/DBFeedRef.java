/*
 * Holds a feed and section name for IFeedRef; the final setters cannot be overridden, and setFeed
 * is reachable only from subclasses or this package.
 */
package com.cyvotia.app708848.orm;

import com.cyvotia.app708848.feed.IFeedRef;
import com.cyvotia.app708848.feed.components.Feed;

/**
 * Holds a feed and its section name.
 */
public class DBFeedRef implements IFeedRef {
	private Feed feed;
	private String section;

	@Override
	public Feed getFeed() {
		return feed;
	}
	
	@Override
	public String getSection() {
		return section;
	}
	
	@Override
	public final void setSection(String section){
		this.section = section;
	}

	protected final void setFeed(Feed feed) {
		this.feed = feed;
	}
}
