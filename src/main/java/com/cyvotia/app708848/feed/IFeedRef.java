package com.cyvotia.app708848.feed;

import com.cyvotia.app708848.feed.components.Feed;

/**
 * Anything that exposes a loaded Feed together with the section it was filed under.
 */
public interface IFeedRef {
	/**
	 * Gets a reference to the underlying Feed
	 * @return A reference to the Feed. May be null.
	 */
	Feed getFeed();
	
	/**
	 * Helper method for setting section
	 * @param section The section to set
	 */
	void setSection(String section);
	
	/**
	 * Gets the set section
	 * @return The section
	 */
	String getSection();
}
