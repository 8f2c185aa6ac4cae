/*
 * Holds one feed for the feed cache and fills it either by parsing a locally stored file or by
 * asking the owning FeedCache's provider. Both load paths reach the provider through the cache
 * back-reference, so setCache must run before any load; FeedCache.put and
 * FeedCacheRefFactory.create both do this. Each load stores its Feed in the feed field, which
 * getFeed returns and isDataLoaded tests, and onRemove clears it.
 */
package com.cyvotia.app708848.feed.cache;

import android.content.Context;

import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.cache.Result;
import com.cyvotia.app708848.cache.remote.RemoteCachePersistable;
import com.cyvotia.app708848.error.ErrorHandler;
import com.cyvotia.app708848.event.ICallback;
import com.cyvotia.app708848.feed.IFeedRef;
import com.cyvotia.app708848.feed.components.Feed;
import com.cyvotia.app708848.feed.provider.FeedProviderResult;
import com.cyvotia.app708848.systems.LogSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/**
 * Simple class that holds a reference to a cached feed
 * 
 */
public class CacheFeedRef extends RemoteCachePersistable implements IFeedRef {
	/**
	 * Last feed a load assigned; null before any load and after onRemove.
	 */
	private Feed feed;
	/**
	 * Owning cache, used to reach the feed provider and its reader.
	 */
	private FeedCache cache;
	private String section;
		
	@Override
	public Feed getFeed() {
		return feed;
	}

	/** {@inheritDoc} */
	@Override
	protected <T>int loadFromLocalStore(Context context, ICallback<T> callback) {
		int retVal;
		File feedFile = getFile(context);
		LogSystem.getLogger().debug("Loading feed from [" + feedFile.getAbsolutePath() + "]");
		if (feedFile.exists()) {
			InputStream fin = null;
			try {
				fin = new FileInputStream(feedFile);
				 
				// The feed field is assigned before the entry check, so a parsed feed with no
				// entries stays held while the method returns not-found. A missing cache or
				// provider throws here and lands in the final catch as RESULT_FAIL_UNKNOWN.
				feed = cache.getFeedProvider().getReader().read(this.url, fin);
				
				if (feed != null && feed.getEntries() != null && feed.getEntries().size() > 0) {
					retVal = Result.RESULT_SUCCESS_FILE;
					
					// feed.max.life is in milliseconds and is checked against the file's
					// modification time. Zero or negative (the default is -1) turns the check off.
					// With 3600000, a file older than an hour returns RESULT_SUCCESS_EXPIRED, although
					// feed stays set.
					long maxFeedLife = SystemManager.getInstance().getConfigSystem().getSysConfig().getLongProperty("feed.max.life", -1);
					if (maxFeedLife > 0) {
						long lastModified = feedFile.lastModified();
						long diff = System.currentTimeMillis() - lastModified;
						if (diff > maxFeedLife) {
							retVal = Result.RESULT_SUCCESS_EXPIRED;
						}
					}
					
				} else {
					retVal = Result.RESULT_FAIL_NOT_FOUND;
				}				
			} catch (FileNotFoundException f) {
				retVal = Result.RESULT_FAIL_NOT_FOUND;
				ErrorHandler.handleException(f);
			} catch (SAXException f) {
				retVal = Result.RESULT_FAIL_BAD_FEED;
				ErrorHandler.handleException(f);
			} catch (DOMException f) {
				retVal = Result.RESULT_FAIL_BAD_FEED;
				ErrorHandler.handleException(f);
			} catch (ParserConfigurationException f) {
				retVal = Result.RESULT_FAIL_INTERNAL_ERROR;
				ErrorHandler.handleException(f);
			} catch (IOException f) {
				retVal = Result.RESULT_FAIL_IO_ERROR;
				ErrorHandler.handleException(f);
			} catch (Exception f) {
				retVal = Result.RESULT_FAIL_UNKNOWN;
				ErrorHandler.handleException(f);
			} finally {
				if (fin != null) {
					try {
						fin.close();
					} catch (IOException f) {
						ErrorHandler.handleException(f);
					}
				}
			}
			
		} else {
			LogSystem.getLogger().debug("File [" + feedFile.getAbsolutePath() + "] does not exist");
			retVal = Result.RESULT_FAIL_NOT_FOUND;
		}
		
		return retVal;
	}
	
	/** {@inheritDoc} */
	@Override
	protected <T>int loadFromProvider(Context context, ICallback<T> callback) {
		int retVal;
		if (cache.getFeedProvider() != null) {
			// The provider gets this ref and the caller's callback; its result code stands unless
			// it also returns data.
			FeedProviderResult result = cache.getFeedProvider().getData(context, this, callback);
			retVal = result.getResult();
			
			// With no data returned, feed keeps whatever an earlier load set.
			if (result.getData() != null) {
				feed = result.getData();
				
				if (feed != null && feed.getEntries() != null && feed.getEntries().size() > 0) {
					retVal = Result.RESULT_SUCCESS;	
				} else {
					retVal = Result.RESULT_FAIL_BAD_FEED;
				}
				
			}
		} else {
			retVal = Result.RESULT_FAIL_NO_PROVIDER;
		}
				
		return retVal;
	}
	
	/**
	 * Nothing is written here; the method returns true on every call.
	 */
	@Override
	public boolean save(Context context) throws Exception {
		return true;
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean onRemove(Context context, boolean destroy) {
		// Clearing the feed first makes isDataLoaded report false after removal.
		feed = null;
		return super.onRemove(context, destroy);
	}

	public final FeedCache getCache() {
		return cache;
	}

	protected final void setCache(FeedCache cache) {
		this.cache = cache;
	}

	/** {@inheritDoc} */
	@Override
	public final String getSection() {
		return section;
	}

	/** {@inheritDoc} */
	@Override
	public final void setSection(String section) {
		this.section = section;		
	}
	
	/**
	 * True for any assigned feed, even an empty one kept by a local load.
	 */
	@Override
	public boolean isDataLoaded(Context context) {
		return feed != null;
	}
}
