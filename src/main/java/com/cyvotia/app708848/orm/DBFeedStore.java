/*
 * Serves feeds and entries from the local database through FeedManager, by blocking calls or by an
 * AsyncTask. The blocking getters pass any exception to ErrorHandler and return null. The async
 * getFeed keeps one LoadDBFeedTask in the task field and cancels the previous one first. The task
 * reads the stored feed and, if none is stored and a network is available, fetches it with
 * FeedManager.updateFeed. It reports first on the callback's immediate path from the background
 * thread, then on its UI path from onPostExecute.
 */
package com.cyvotia.app708848.orm;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app708848.cache.Result;
import com.cyvotia.app708848.error.ErrorHandler;
import com.cyvotia.app708848.event.ICallback;
import com.cyvotia.app708848.feed.FeedManager;
import com.cyvotia.app708848.feed.IFeedStore;
import com.cyvotia.app708848.feed.components.Entity;
import com.cyvotia.app708848.feed.components.Feed;
import com.cyvotia.app708848.feed.provider.FeedProviderResult;
import com.cyvotia.app708848.util.ConnectionUtils;

import java.sql.SQLException;
import java.util.List;

public class DBFeedStore implements IFeedStore {

	private Context context;
	/**
	 * The one outstanding async load; each getFeed replaces it and cancelLast clears it.
	 */
	private LoadDBFeedTask task;
		
	public DBFeedStore(Context context) {
		this.context = context;
	}
	
	/* (non-Javadoc)
	 * @see com.cyvotia.app708848.feed.IFeedStore#getFeed(java.lang.String)
	 */
	@Override
	public Feed getFeed(String url){
		Feed feed = null;
		try {
			feed = loadFeedFromDB(url, false);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		return feed;
	}
	
	/* (non-Javadoc)
	 * @see com.cyvotia.app708848.feed.IFeedStore#getFeedShallow(java.lang.String)
	 */
	@Override
	public Feed getFeedShallow(String url){
		Feed feed = null;
		try {
			feed = loadFeedFromDB(url, true);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		return feed;
	}
	
	/* (non-Javadoc)
	 * @see com.cyvotia.app708848.feed.IFeedStore#getFeedEntry(java.lang.String, java.lang.String)
	 */
	@Override
	public Entity getFeedEntry(String feedUrl, String entryUrl) {
		Entity entity;
		try {
			entity = FeedManager.getInstance().loadEntryByUrl(entryUrl);
		} catch (SQLException e) {
			entity = null;
			ErrorHandler.handleException(e);
		}
		return entity;
	}
	
	/* (non-Javadoc)
	 * @see com.cyvotia.app708848.feed.IFeedStore#getFeed(java.lang.String, com.cyvotia.app708848.event.ICallback)
	 */
	@Override
	public void getFeed(String url, ICallback<Feed> callback){
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the older request
		// makes no UI callback.
		if(task != null) {
			cancelLast();
		}
		
		task = new LoadDBFeedTask(context,callback);
		task.execute(url);
		
	}
	
	/**
	 * Returns null when no feed is stored, and then entries are not queried; shallow loads skip
	 * the entries. Exceptions reach the caller.
	 */
	private final Feed loadFeedFromDB(String url, boolean shallow) throws Exception{
			Feed feed = FeedManager.getInstance().loadFeedByUrl(url);
			if (feed != null && !shallow){
				List<Entity> entries =  
					FeedManager.getInstance().loadByFeed(feed);
				
				feed.setEntries(entries);
			}
			return feed;
	}
	
	/* (non-Javadoc)
	 * @see com.cyvotia.app708848.feed.IFeedStore#cancelLast()
	 */
	@Override
	public void cancelLast(){
		if (task != null) {
			task.cancel(true);
			task = null;
		}
	}
	
	/**
	 * Only necessary if your thread about to be killed, call get() on the last feed fetch to make sure
	 * it is finished storing before you kill the thread
	 */
	public final void waitForGet() {
		// Blocks only while the task is RUNNING; a pending or finished task returns at once.
		// Called on the UI thread, it stalls that thread until the load ends.
		if (task!= null && task.getStatus().equals(AsyncTask.Status.RUNNING)) {
			try {
				task.get();
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
		}
	}
	
	private final class LoadDBFeedTask extends AsyncTask<String, Void, Integer> {
		
		/**
		 * Set by the fetch callback's onError or by any exception in doInBackground; onPostExecute
		 * reports it only when the result is a failure.
		 */
		private Exception error;
		private ICallback<Feed> callback;
		private Context context;
		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards.
		 */
		private Feed feed;
		
		public LoadDBFeedTask(Context context, ICallback<Feed> callback){
			this.callback = callback;
			this.context = context;
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			// Kept as the return code when the fetch gives no result; a stored feed is a success.
			int result = Result.RESULT_FAIL_NOT_FOUND;
			
			try {
				feed = loadFeedFromDB(params[0], false);
				FeedProviderResult feedProviderResult = null;
				if (feed == null) {
					if (ConnectionUtils.isNetworkAvailable(context)) {
						// The wrapper forwards progress messages and captures errors but drops
						// completion events, so the outer callback hears of completion only from
						// the code below.
						ICallback<Feed> feedLoadCallback = null;
						if (callback != null) {
							 feedLoadCallback = new ICallback<Feed>() {
								@Override
								public void onMessage(String message) {
									callback.onMessage(message);
								}
								
								@Override
								public void onError(Exception e, Integer result) {
									error = e;
								}
								
								@Override
								public void onCompleteUI(Feed object, Integer result) {
									
								}
								@Override
								public void onCompleteImmediate(Feed object, Integer result) {
									
								}
							};
						}
						feedProviderResult = FeedManager.getInstance().updateFeed(context,params[0],feedLoadCallback);
						if (feedProviderResult != null){
							// A null provider result leaves RESULT_FAIL_NOT_FOUND as the code.
							result = feedProviderResult.getResult();
						}
					} else {
						result = Result.RESULT_FAIL_NO_CONNECTION;
					}
				} else {
					result = Result.SUCCESS;
				}
				
				// Runs on the background thread: a stored or fetched feed reports success; a fetch
				// with no data reports the provider's code unless an error was captured, which is
				// left for onError in onPostExecute; with no provider result the computed code is
				// sent.
				if (callback != null) {
					if (feed != null) {
						callback.onCompleteImmediate(feed,Result.SUCCESS);
					} else {
						if (feedProviderResult != null) {
							// Keeping the fetched feed in the field lets onPostExecute deliver it
							// on the UI path too.
							feed = feedProviderResult.getData();
							if (feed != null) {
								callback.onCompleteImmediate(feed,Result.SUCCESS);
							} else {
								if (error == null) {
									callback.onCompleteImmediate(null,feedProviderResult.getResult());
								}
							}
						} else {
							callback.onCompleteImmediate(null,result);
						}
						
					}
				}
			} catch (Exception e) {
				error = e;
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute (Integer result) {
			// Success bit set and failure bit clear
			if ((result.intValue() & Result.MASK) == Result.SUCCESS) {
				if (callback != null) {
					if (feed != null) {
						callback.onCompleteUI(feed, Result.SUCCESS);
					} else {
						// A success code with no feed is reported to the UI as not found.
						callback.onCompleteUI(null, Result.RESULT_FAIL_NOT_FOUND);
					}
				}
			} else {
				// A failure with no captured exception makes no UI callback; the immediate
				// callback has already carried its code.
				if (error != null && callback != null) {
					callback.onError(error, result);
				}
			}
		}
	}
}
