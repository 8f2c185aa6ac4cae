/*
 * Builds the image loading pipeline. Two downloaders are combined in a FallbackDownloader, an
 * ImageProvider sits on top, and an ImageCache uses that provider; its contents persist through an
 * AndroidCacheStore named "image.cache". doOnCreate restores the saved cache after setup and
 * doOnDestroy saves it. Pause and resume are forwarded to the cache. Size and retry limits are
 * read from SystemConfig.getInstance() directly, not through the config system.
 */
package com.cyvotia.app708848.systems;

import android.content.Context;

import com.cyvotia.app708848.cache.store.AndroidCacheStore;
import com.cyvotia.app708848.config.SystemConfig;
import com.cyvotia.app708848.image.cache.ImageCache;
import com.cyvotia.app708848.image.cache.ImageCacheRef;
import com.cyvotia.app708848.image.cache.ImageCacheRefFactory;
import com.cyvotia.app708848.image.provider.ImageProvider;
import com.cyvotia.app708848.net.FallbackDownloader;
import com.cyvotia.app708848.net.HttpClientDownloader;
import com.cyvotia.app708848.net.IDownloader;
import com.cyvotia.app708848.net.URLDownloader;

public class CacheSystem extends BaseSystem {

    private ImageCache imageCache;
    private ImageProvider imageProvider;
    private IDownloader imageDownloader;
    private AndroidCacheStore<String, ImageCacheRef, ImageCache> imageStore;

    @Override
    protected synchronized boolean doOnCreate(Context sourceContext) throws Exception {
        HttpClientDownloader imageHttpDownloader = new HttpClientDownloader(sourceContext);
        URLDownloader imageUrlDownloader = new URLDownloader(sourceContext);
        // The default cap is 5 * 1024 * 1024 = 5,242,880 bytes unless
        // "image.provider.maxDataSizeBytes" overrides it.
        imageHttpDownloader.setMaxDataSizeBytes(SystemConfig.getInstance().getLongProperty("image.provider.maxDataSizeBytes", 5 * 1024 * 1024));
        // Copies the HTTP downloader's limit so both downloaders share one cap, including an
        // overridden one.
        imageUrlDownloader.setMaxDataSizeBytes(imageHttpDownloader.getMaxDataSizeBytes());
        imageDownloader = new FallbackDownloader(imageHttpDownloader, imageUrlDownloader);
        // init is called only on the combined downloader, after both limits are set.
        imageDownloader.init(sourceContext);

        imageProvider = new ImageProvider(imageDownloader);

        imageCache = new ImageCache(sourceContext);
        imageCache.setImageProvider(imageProvider);
        imageCache.setObjectFactory(new ImageCacheRefFactory(imageCache));
        // The attempt limit defaults to 5. Provider, factory and limit are all set before
        // init(sourceContext).
        imageCache.setMaxAttempts(SystemConfig.getInstance().getIntProperty("image.cache.maxAttempts", 5));
        imageCache.init(sourceContext);
        imageStore = new AndroidCacheStore<String, ImageCacheRef, ImageCache>("image.cache");
        // Restore runs last, after imageStore and a fully initialized imageCache exist; calling it
        // earlier would dereference a null imageStore.
        restore(sourceContext);

        return true;
    }

    @Override
    protected void doOnDestroy(Context sourceContext) throws Exception {
        // Only saves. The separate destroy method, which releases cache and provider, is not
        // called from here.
        save(sourceContext);
    }

    @Override
    public void onPause(Context sourceContext) throws Exception {
        // The null checks let pause and resume arrive before creation without failing.
        if (imageCache != null) {
            imageCache.pause();
        }
        super.onPause(sourceContext);
    }

    @Override
    public void onResume(Context sourceContext) throws Exception {
        if (imageCache != null) {
            imageCache.resume();
        }
        super.onResume(sourceContext);
    }

    public ImageCache getImageCache() {
        return imageCache;
    }

    public void save(Context sourceContext) throws Exception {
        // Both save and restore need doOnCreate to have completed, because imageStore and
        // imageCache are assigned there.
        imageStore.save(sourceContext, imageCache);
    }

    public void restore(Context sourceContext) throws Exception {
        imageStore.restore(sourceContext, imageCache);
    }

    public void destroy(Context sourceContext) throws Exception {
        if (imageCache != null) {
            imageCache.destroy(sourceContext);
        }
        if (imageProvider != null) {
            imageProvider.destroy(sourceContext);
        }
    }
}
