/*
 * Shows one feed entry as HTML in a WebView. onCreate reads the three extras and wraps the layout
 * in a Socialize action bar. It then looks up the entry in the feed store and loads the entry's
 * formatted HTML. Taps on links go to four handlers, each built around the same entry. Pressing
 * Back when this activity is the task root opens MainActivity.
 */
package com.cyvotia.app708848.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.cyvotia.app708848.R;
import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.error.ErrorHandler;
import com.cyvotia.app708848.feed.FeedFormatter;
import com.cyvotia.app708848.feed.components.Entity;
import com.cyvotia.app708848.media.audio.AudioServiceClient;
import com.cyvotia.app708848.socialize.SocializeUtils;
import com.cyvotia.app708848.systems.LogSystem;
import com.cyvotia.app708848.web.WebUtils;
import com.cyvotia.app708848.web.WebViewMediaLinkInterceptor;
import com.cyvotia.app708848.web.WebViewMediaLinkInterceptor.MediaLinkInterceptorHandler;

/**
 * Shows one feed entry, formatted by FeedFormatter, in a WebView. It needs the "url" (feed) and
 * "entry_url" extras; "caption" titles the Socialize action bar. The entry's audio, video and map
 * links are handled here, any other link opens outside the app.
 */
public class WebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getExtras() returns null when the intent carries no extras, so launching without them
		// throws here.
		final String feedUrl = getIntent().getExtras().getString("url");
		final String entryUrl = getIntent().getExtras().getString("entry_url");
		final String caption = getIntent().getExtras().getString("caption");

		SocializeUtils socialize = new SocializeUtils();
		// The content view is set before the entry lookup, so the action bar still shows when the
		// entry is missing.
		setContentView(socialize.insertActionBar(this, R.layout.web_view, feedUrl, entryUrl, caption));

		final Entity entry = SystemManager.getInstance().getFeedSystem().getFeedStore().getFeedEntry(feedUrl, entryUrl);
		if (entry == null) {
			LogSystem.getLogger().warn("No entry [" + entryUrl + "] in feed [" + feedUrl + "]");
			// Leaves the WebView empty while the activity stays open.
			return;
		}

		WebView webView = (WebView) findViewById(R.id.web_view);
		// The four handlers are passed by position. Going by their bodies, they handle audio,
		// video, map and any other link, in that order.
		webView.setWebViewClient(new WebViewMediaLinkInterceptor(
				new MediaLinkInterceptorHandler() {
					public void handleUrl(String url) {
						// Ignores the tapped url and plays the entry's own audio url. It binds,
						// plays and unbinds in one go.
						AudioServiceClient client = new AudioServiceClient();
						client.doBindService();
						client.play(entry.getPlayableAudioUrl());
						client.doUnbindService();
					}
				},
				new MediaLinkInterceptorHandler() {
					public void handleUrl(String url) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// Uses the entry's video url and media type, not the tapped url. When no
						// app can open them, the exception goes to ErrorHandler instead of
						// crashing.
						intent.setDataAndType(Uri.parse(entry.getPlayableVideoUrl()), entry.getPlayableMediaType());
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							ErrorHandler.handleException(e);
						}
					}
				},
				new MediaLinkInterceptorHandler() {
					public void handleUrl(String url) {
						// Hands the entry's coordinates and title to MapViewActivity under the
						// extras "lat", "long" and "caption".
						Intent intent = new Intent(WebViewActivity.this, MapViewActivity.class);
						intent.putExtra("lat", entry.getGeoPointLat());
						intent.putExtra("long", entry.getGeoPointLong());
						intent.putExtra("caption", entry.getTitle());
						startActivity(intent);
					}
				},
				new MediaLinkInterceptorHandler() {
					public void handleUrl(String url) {
						// Only this handler uses the tapped url itself.
						new WebUtils().goToLink(WebViewActivity.this, url);
					}
				}));
		// The entry's url is the base URL, so relative links and images in the formatted HTML
		// resolve against the entry's page. The history url is null.
		webView.loadDataWithBaseURL(entry.getUrl(), new FeedFormatter().format(this, entry), "text/html", "utf-8", null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// As in AlbumImageActivity: alone in its task, Back opens MainActivity instead of leaving
		// the app.
		if (keyCode == KeyEvent.KEYCODE_BACK && isTaskRoot()) {
			Intent menuIntent = new Intent(this, MainActivity.class);
			startActivity(menuIntent);
			finish();
			handled = true;
		} else {
			// Every other key, and Back when other activities sit below this one, gets the default
			// handling.
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

}
