/*
 * Routes Android messages to handlers chosen by the message's what code. Creation builds a feed
 * adapter and an album adapter, each with its own load callback. It then registers a load handler
 * and a refresh handler for each adapter, plus three error handlers, in a sorted map.
 * handleMessage looks up the code and passes the activity and the message to the matching handler.
 */
package com.cyvotia.app708848.systems;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app708848.activity.BaseActivity;
import com.cyvotia.app708848.album.AlbumAdapter;
import com.cyvotia.app708848.album.callback.AlbumLoadCallBack;
import com.cyvotia.app708848.feed.FeedAdapter;
import com.cyvotia.app708848.feed.handler.FeedConnectionErrorMessageHandler;
import com.cyvotia.app708848.feed.handler.FeedErrorMessageHandler;
import com.cyvotia.app708848.feed.handler.FeedListRefreshHandler;
import com.cyvotia.app708848.feed.handler.FeedLoadMessageHandler;
import com.cyvotia.app708848.feed.handler.FeedReloadErrorMessageHandler;
import com.cyvotia.app708848.image.callback.ThumbnailLoadCallBack;
import com.cyvotia.app708848.message.IMessageHandler;

import java.util.Map;
import java.util.TreeMap;

public class MessageSystem extends BaseSystem {

    private Map<Integer, IMessageHandler> handlers;

    @Override
    protected boolean doOnCreate(Context context) throws Exception {

        // The map is rebuilt on every creation, so handlers and adapters from an earlier creation
        // are dropped along with it.
        handlers = new TreeMap<Integer, IMessageHandler>();
        ThumbnailLoadCallBack feedCallback = new ThumbnailLoadCallBack(context);        
        AlbumLoadCallBack albumCallback = new AlbumLoadCallBack(context);

        FeedAdapter feedAdapter = new FeedAdapter(context, feedCallback);
        AlbumAdapter albumAdapter = new AlbumAdapter(context, albumCallback);

        handlers.put(10001, new FeedLoadMessageHandler(
                context, feedAdapter, ViewSystem.FEED));
        handlers.put(10003, new FeedLoadMessageHandler(
                context, albumAdapter, ViewSystem.ALBUM));
        // Each refresh handler shares its adapter object with the matching load handler above, so
        // loads and refreshes for one view act on the same adapter.
        handlers.put(10004, new FeedListRefreshHandler(feedAdapter));
        handlers.put(10005, new FeedListRefreshHandler(albumAdapter));
        handlers.put(10006, new FeedErrorMessageHandler());
        handlers.put(10007, new FeedReloadErrorMessageHandler());        
        handlers.put(10008, new FeedConnectionErrorMessageHandler());

        return true;

    }

    public final boolean handleMessage(BaseActivity context, Message message) {
        
        // Returns false when creation has not run (the map is null) or no handler is registered
        // for message.what, so the caller can tell the message went unhandled.
        if (handlers != null) {
            
            IMessageHandler handler = handlers.get(message.what);

            if (handler != null) {
                handler.handleMessage(context, message);
                return true;
            }
            
        }

        return false;
    }

}
