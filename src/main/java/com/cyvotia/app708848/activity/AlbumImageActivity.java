/*
 * Shows one album image full screen, with its caption and a social action bar built from the
 * "url", "feed_url" and "caption" extras. The image is requested from the shared image cache with
 * an ImageLoadCallback bound to this activity. handleThreadMessage passes messages with code 10002
 * to an AlbumLoadMessageHandler that holds the flipper, image and caption views. That handler is
 * disposed when the activity is destroyed.
 */
package com.cyvotia.app708848.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app708848.R;
import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.album.callback.ImageLoadCallback;
import com.cyvotia.app708848.album.handler.AlbumLoadMessageHandler;
import com.cyvotia.app708848.socialize.SocializeUtils;
import com.cyvotia.app708848.systems.LogSystem;

public class AlbumImageActivity extends BaseActivity {
	
	private AlbumLoadMessageHandler handler;
	
	private ImageLoadCallback callback;
	
	/* Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the full-screen flags before setContentView below, so the layout is built without
		// the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		
		// The launching intent must carry extras; if getExtras() returns null, these calls throw
		// and onCreate fails.
		final String url = getIntent().getExtras().getString("url");
		final String feedUrl = getIntent().getExtras().getString("feed_url");
		final String caption = getIntent().getExtras().getString("caption");
		
		SocializeUtils socialize = new SocializeUtils();
		// insertActionBar wraps the album layout with the action bar for the feed, image and
		// caption, and its returned view becomes the content.
		setContentView(socialize.insertActionBar(this, R.layout.album_image_view,feedUrl,url, caption));
			
		ViewFlipper flipper = (ViewFlipper)findViewById(R.id.album_content_flipper);
		ImageView imageView = (ImageView)findViewById(R.id.album_image);
		TextView txtView = (TextView)findViewById(R.id.album_caption);
		
		// Resets the flipper to its first child before any load result is handled.
		flipper.setDisplayedChild(0);
		
		if(handler != null)
		{
			LogSystem.getLogger().info("Disposing image");
			handler.dispose();
		}
		
		// The handler is built before the cache request at the end, so a code 10002 message
		// handled after that request finds a non-null handler in handleThreadMessage.
		handler = new AlbumLoadMessageHandler(flipper, imageView, txtView, url, caption);
		callback = new ImageLoadCallback(this);
		
		
		SystemManager.getInstance().getCacheSystem().getImageCache().get(url, callback);
	}
	
	
	@Override
	protected void handleThreadMessage(Message msg) {
		// Message codes other than 10002 are ignored here.
		if(msg.what == 10002) {
			handler.handleMessage(this, msg);
		}
	}
		
	@Override
	protected void onDestroy() {
		if(handler != null)
		{
			LogSystem.getLogger().info("Disposing image");
			handler.dispose();
		}
		
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// When this activity is the task root, back would leave the app, so it opens MainActivity
		// and finishes instead; other keys and cases use the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && isTaskRoot()) {
			Intent menuIntent = new Intent(this, MainActivity.class);
			startActivity(menuIntent);
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}
	
}
