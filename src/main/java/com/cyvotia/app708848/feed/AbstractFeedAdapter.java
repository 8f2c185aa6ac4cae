/*
 * List adapter over feed entities that leaves row layout and data binding to subclasses and
 * handles image display itself. getView inflates or recycles a row and calls the subclass hooks to
 * fill it. It then shows a cached thumbnail or full image, or asks the image cache to fetch the
 * missing URLs through the callback. The requests set makes each URL be requested at most once
 * until reset() clears it or a cached bitmap is found recycled. canReload and pendingReload are
 * flags kept for callers coordinating reloads.
 */
package com.cyvotia.app708848.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.error.ErrorHandler;
import com.cyvotia.app708848.event.ICallback;
import com.cyvotia.app708848.feed.components.Entity;
import com.cyvotia.app708848.feed.components.Feed;
import com.cyvotia.app708848.image.cache.ImageCacheRef;
import com.cyvotia.app708848.systems.LogSystem;
import com.cyvotia.app708848.ui.ViewHolder;
import com.cyvotia.app708848.util.StringUtils;
import com.cyvotia.app708848.util.Vector2D;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class AbstractFeedAdapter<C extends ICallback<ImageCacheRef>> extends BaseAdapter {

    /**
     * May be null; getCount then reports 0, so getView is never called for a null list.
     */
    private List<Entity> entries;

    private Feed feed;

    private LayoutInflater inflater;

    private boolean canReload = true;

    private boolean pendingReload = false;

    private C callback;

    private String url;

    /**
     * URLs already handed to the image cache, so that redrawing a row does not start another
     * download of the same URL.
     */
    private Set<String> requests = null;

    protected Context context;

    public AbstractFeedAdapter(Context context, C callback) {
        this.inflater = LayoutInflater.from(context);
        this.callback = callback;
        this.requests = new TreeSet<String>();
        this.context = context;
    }

    public final List<Entity> getEntries() {
        return entries;
    }

    public final void setEntries(List<Entity> entries) {
        this.entries = entries;
    }

    public int getCount() {
        return (entries == null) ? 0 : entries.size();
    }

    /**
     * Returns null when there is no list. An out-of-range index throws from the List itself.
     */
    public Object getItem(int i) {
        return (entries == null) ? null : entries.get(i);
    }

    /** return entry index as long */
    public long getItemId(int i) {
        return i;
    }

    /**
     * Clearing the set lets every image URL be requested again on the next getView.
     */
    public void reset() {
        LogSystem.getLogger().info("Adapter reset");

        if (requests != null) {
            requests.clear();
        }
    }

    // create or reuse the row view for the entry at the given position
    public View getView(int position, View convertView, ViewGroup parent) {

        Entity entry = this.entries.get(position);

        // A ViewHolder keeps references to children views to avoid
        // unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder = null;

        // When convertView is not null, we can reuse it directly, there is no
        // need
        // to re-inflate it. We only inflate a new View when the widget supplied
        // by ListView is
        // null.
        if (convertView == null) {
            // First use of a row: the hooks run in the order createView, initViewHolder,
            // getImageView. The holder is stored as the view's tag, so a recycled row skips all
            // three.
            convertView = createView(inflater);
            holder = new ViewHolder();
            initViewHolder(convertView, holder);

            holder.imageView = getImageView(convertView);

            holder.imageView.setVisibility(ImageView.GONE);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView
            // and the ImageView.
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every call, because a recycled holder still points at the entry it showed before.
        holder.entry = entry;

        // A binding failure is reported, but the row is still returned so the list keeps drawing.
        try {
            updateViewHolder(convertView, holder, entry);
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }// Bind the data efficiently with the holder.

        String thumbUrl = entry.getThumbnailUrl();

        String imageUrl = entry.getImageUrl();

        ImageCacheRef thumb = null;

        if (!StringUtils.isNull(thumbUrl)) {
            LogSystem.getLogger().debug("Feed entry has thumbnail [" + thumbUrl + "]");

            thumb = getImageForList(thumbUrl);
        }

        // The full image is tried when there is no thumbnail URL or when getImageForList rejected
        // the cached thumbnail.
        if (thumb == null) {
            if (!StringUtils.isNull(imageUrl)) {
                LogSystem.getLogger().debug("Feed entry has image [" + imageUrl + "]");

                thumb = getImageForList(imageUrl);
            }
        }

        // Clears any bitmap left from the row's previous entry, so an old picture never shows on a
        // new entry.
        holder.imageView.setImageBitmap(null);
        holder.imageView.setVisibility(ImageView.GONE);

        if (thumb != null) {
            holder.imageView.setImageDrawable(thumb.getThumbnail());
            holder.imageView.setVisibility(ImageView.VISIBLE);
        } else {
            // The thumbnail and full-image URLs are requested independently. For example, an entry
            // with both URLs and neither cached sends two requests on the first draw and none on
            // later draws.
            if (!StringUtils.isEmpty(thumbUrl) && !requests.contains(thumbUrl)) {
                // request image to be downloaded to cache

                LogSystem.getLogger().debug("No image for [" + thumbUrl + "]. Requesting...");

                requests.add(thumbUrl);

                // The result comes back through callback, so this row stays without an image until
                // getView runs for it again.
                SystemManager.getInstance().getCacheSystem().getImageCache().get(thumbUrl,
                        callback);
            }

            if (!StringUtils.isEmpty(imageUrl) && !requests.contains(imageUrl)) {
                // request image to be downloaded to cache

                LogSystem.getLogger().debug("No image for [" + imageUrl + "]. Requesting...");

                requests.add(imageUrl);

                SystemManager.getInstance().getCacheSystem().getImageCache().get(imageUrl,
                        callback);
            }
        }

        return convertView;
    }

    /**
     * Looks up a URL in the image cache and rejects images whose original area is under 100
     * pixels. For example, 8x12 = 96 is dropped and 10x10 = 100 is kept. A cached bitmap that has
     * been recycled removes its URL from requests, so getView may ask the cache to fetch it again.
     */
    protected ImageCacheRef getImageForList(String url) {
        ImageCacheRef thumb = SystemManager.getInstance().getCacheSystem().getImageCache().get(url);

        boolean okToDisplay = true;
        if (thumb != null && thumb.getThumbnail() != null && thumb.getThumbnail().isRecycled()) {
            requests.remove(url);
            okToDisplay = false;
        }

        if (okToDisplay && thumb != null) {
            Vector2D vector = thumb.getOriginalDimensions();
            int area = vector.x * vector.y;
            if (area >= 100) {
                okToDisplay = true;
            } else {
                okToDisplay = false;
            }
            if (!okToDisplay) {
                LogSystem.getLogger().debug(
                        "image is too small [" + area + "], ");
                thumb = null;
            }
        }
        return thumb;
    }

    /**
     * The setter is protected, so only subclasses can change whether a reload is allowed; anyone
     * may read it.
     */
    public final synchronized boolean isCanReload() {
        return canReload;
    }

    protected final synchronized void setCanReload(boolean canReload) {
        this.canReload = canReload;
    }

    /**
     * Sets the pending-reload flag; clearReloadPending resets it. Both run under the adapter's
     * lock.
     */
    public synchronized void markReloadPending() {
        pendingReload = true;
    }

    public synchronized void clearReloadPending() {
        pendingReload = false;
    }

    public boolean isPendingReload() {
        return pendingReload;
    }

    public abstract void initViewHolder(View convertView, ViewHolder holder);

    public abstract void updateViewHolder(View convertView, ViewHolder holder, Entity entry);

    public abstract ImageView getImageView(View convertView);

    public abstract View createView(LayoutInflater inflater);

    public final Feed getFeed() {
        return feed;
    }

    public final void setFeed(Feed feed) {
        this.feed = feed;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
