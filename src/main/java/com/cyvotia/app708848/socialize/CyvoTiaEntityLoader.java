/*
 * Lets Socialize open entities that match stored feed entries, and shows them in WebViewActivity.
 * An entity's metadata names the feed and its key names the entry. canLoad accepts the entity only
 * when the feed store holds both that feed and that entry. loadEntity passes the metadata, the key
 * and the display name as caption to the web view.
 */
package com.cyvotia.app708848.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.activity.WebViewActivity;
import com.cyvotia.app708848.feed.IFeedStore;
import com.cyvotia.app708848.feed.components.Feed;
import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;
import com.socialize.util.StringUtils;

public class CyvoTiaEntityLoader implements SocializeEntityLoader {

	@Override
	public boolean canLoad(Context context, Entity entity) {
		// Check to see if we've stored this entry from the rss feed.
		boolean canLoad = false;
		// Empty metadata gives false without touching the feed store.
		if(!StringUtils.isEmpty(entity.getMetaData())) {
			IFeedStore store = SystemManager.getInstance().getFeedSystem().getFeedStore();
			Feed feed = store.getFeedShallow(entity.getMetaData());
			if(feed != null) {
				// The entry lookup uses the stored feed's own URL together with the entity key.
				if(store.getFeedEntry(feed.getUrl(), entity.getKey()) != null) {
					canLoad = true;
				}
			}
		}
		return canLoad;
	}

	@Override
	public void loadEntity(Activity context, Entity entity) {
		// Launch the Web View
		Intent intent = new Intent(context, WebViewActivity.class);
		// Extra names the web view activity reads: url, entry_url and caption.
		intent.putExtra("url", entity.getMetaData());
		intent.putExtra("entry_url", entity.getKey());
		intent.putExtra("caption", entity.getDisplayName());
		context.startActivity(intent);
	}
}
