/*
 * Shows a loading screen, starts the system and ORM managers, and fetches the feed named by the
 * "url" extra. Once the feed arrives on the UI thread, it starts WebViewActivity with a copy of
 * this intent's extras and finishes without any transition. If the extras hold an "id" but no
 * "entry_url", the id is passed on as the entry_url. Setup failures are reported through
 * ErrorHandler, and the audio service client is bound, released and unbound.
 */
package com.cyvotia.app708848.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app708848.R;
import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.error.ErrorHandler;
import com.cyvotia.app708848.event.ICallback;
import com.cyvotia.app708848.feed.components.Feed;
import com.cyvotia.app708848.media.audio.AudioServiceClient;

/**
 * very simple class that plays a loading animation while getting a feed
 */
public class FeedLaunchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try
		{
			setContentView(R.layout.loading_screen);		
			// Zero turns off this window's own enter and exit animations.
			getWindow().setWindowAnimations(0);
			
			SystemManager.getInstance().onCreate(this);
			SystemManager.getInstance().getORMSystem().onCreate(this);		
			
			final Intent intent = new Intent(this, WebViewActivity.class);
			// Copies all the launching intent's extras. A null extras bundle throws here and is
			// handled by the catch below.
			intent.putExtras(getIntent().getExtras());
			
			
			
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			final String id = getIntent().getExtras().getString("id");
			final String url = getIntent().getExtras().getString("entry_url");
			// Example: extras {id="42"} with no entry_url give the web view entry_url "42"; an
			// existing entry_url is kept as it is.
			if(url == null && id != null)
			{
				intent.putExtra("entry_url", id);
			}
			
			final String feedUrl = getIntent().getExtras().getString("url");
			
			
			SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(feedUrl, new ICallback<Feed>() {

				public void onCompleteImmediate(Feed object, Integer requestCode) {
					//do nothing here -- this is a simple activity -- no reason to keep Feeds alive 
				}

				public void onCompleteUI(Feed object, Integer requestCode) {
					
					
					// overridePendingTransition(0,0) right after startActivity and finish
					// suppresses the transition between the two screens.
					FeedLaunchActivity.this.startActivity(intent);
					FeedLaunchActivity.this.finish();
					overridePendingTransition(0,0);
				}

				public void onError(Exception e, Integer requestCode) {
					// onMessage does nothing, so an error only reaches ErrorHandler; the activity
					// is not finished and stays on the loading screen.
					onMessage("Error");
					
					ErrorHandler.handleException(e);
				}

				public void onMessage(String message) {
					//do nothing here..
				}
				
			});
		}
		catch(Exception e)
		{
			ErrorHandler.handleException(e);
			try {
				 
				// Runs only when setup threw: it binds the audio service, releases it and unbinds,
				// with any failure of its own also sent to ErrorHandler.
				AudioServiceClient client = new AudioServiceClient();
				client.doBindService();
				client.release();
				client.doUnbindService();
			} 
			catch (Exception e1) {
			      
				ErrorHandler.handleException(e1);
			}
        }
		
	}
	
}
