package com.cyvotia.app708848.orm;

import com.cyvotia.app708848.feed.IFeedRef;
import com.cyvotia.app708848.feed.components.Feed;

/**
 * Holds a feed and its section name; the section is kept in the title field.
 */
public class DBFeedRef implements IFeedRef {
	private Feed feed;
	private String title;

	@Override
	public Feed getFeed() {
		return feed;
	}
	
	@Override
	public String getSection() {
		return title;
	}
	
	@Override
	public final void setSection(String title){
		this.title = title;
	}

	protected final void setFeed(Feed feed) {
		this.feed = feed;
	}
}
