/*
 * Builds an ImageCacheRef for a URL, with the thumbnail size read from SystemConfig (default 100
 * by 100). Each new reference is bound to the given ImageCache, so loading through the provider
 * works even before the reference is put in the cache.
 */
package com.cyvotia.app708848.image.cache;

import com.cyvotia.app708848.cache.ICacheableFactory;
import com.cyvotia.app708848.config.SystemConfig;

/**
 * Factory for creating {@link ImageCacheRef} objects
 */
public class ImageCacheRefFactory implements  ICacheableFactory<String, ImageCacheRef> {

	private ImageCache imageCache;
	
	/**
	 * Constructor
	 */
	public  ImageCacheRefFactory(ImageCache imageCache) {
		this.imageCache = imageCache;
	}
	
	@Override
	public ImageCacheRef create(String url) {
		 ImageCacheRef image = new  ImageCacheRef();
		 image.setUrl(url);
		 image.setThumbnailWidth(SystemConfig.getInstance().getIntProperty("image.thumbnail.width", 100));
		 image.setThumbnailHeight(SystemConfig.getInstance().getIntProperty("image.thumbnail.height", 100));
		 image.setCache(imageCache);
		 return image;
	}
}
