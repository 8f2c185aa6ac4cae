/*
 * Caches image references by URL string on top of AsyncTTLCache and gives them access to a shared
 * ImageProvider. The constructor sizes the cache by entry count from SystemConfig. init then sets
 * the TTL, byte limit and reap cycle. Every put binds the stored ImageCacheRef back to this cache,
 * so the reference can later reach the provider through it.
 */
package com.cyvotia.app708848.image.cache;

import android.content.Context;

import com.cyvotia.app708848.cache.async.AsyncTTLCache;
import com.cyvotia.app708848.config.SystemConfig;
import com.cyvotia.app708848.image.provider.ImageProvider;
import com.cyvotia.app708848.util.StorageUtils;

/**
 * A cache which contains references to ImageCacheRef objects
 */
public class ImageCache extends AsyncTTLCache<String, ImageCacheRef> {

	private ImageProvider imageProvider;
	
    /**
     * Constructor
     */
	public ImageCache(Context context) {
		// Initial capacity defaults to 1 entry and maximum capacity to 200 entries when these
		// properties are not configured.
		super(context, 
				SystemConfig.getInstance().getIntProperty("image.cache.initialCapacity", 1), 
				SystemConfig.getInstance().getIntProperty("image.cache.maxCapacity", 200));
	}
	
	@Override
	public final void init(Context context) {
		super.init(context);
		
		setDefaultTTL(SystemConfig.getInstance().getLongProperty("image.cache.defaultTTL", 600000));
		// Both branches default to 5242880 bytes; only the property key read differs, depending on
		// whether external storage is available.
		if (StorageUtils.isExternalStorageAvailable()) {
			setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("image.cache.maxSDCapacityBytes", 5242880));
		} else {
			setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("image.cache.maxCapacityBytes", 5242880));
		}
		setReapCycle(SystemConfig.getInstance().getLongProperty("image.cache.reapCycle", 60000));
	}
	
	/**
	 * @return the imageProvider
	 */
	public final ImageProvider getImageProvider() {
		return imageProvider;
	}
	/**
	 * @param imageProvider the imageProvider to set
	 */
	public final void setImageProvider(ImageProvider imageProvider) {
		this.imageProvider = imageProvider;
	}

	@Override
	public boolean put(String key, ImageCacheRef object) {
		// The cache is bound before storing because ImageCacheRef.loadFromProvider calls
		// getImageProvider() on it, so a reference not made by ImageCacheRefFactory would
		// otherwise have no cache to use.
		object.setCache(this);
		return super.put(key, object);
	}
	
	@Override
	public boolean put(String key, ImageCacheRef object, long ttl) {
		object.setCache(this);
		return super.put(key, object, ttl);
	}
	
}
