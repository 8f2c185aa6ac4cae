/*
 * Carries a cacheable, the callback to notify and the Context for loading from AsyncTTLCache.get,
 * through CacheableLoadDataTaskQueue, to AsyncCacheableLoadTask. It holds only these three
 * references, exposed by getters and setters.
 */
package com.cyvotia.app708848.cache.async;

import android.content.Context;

import com.cyvotia.app708848.event.ICallback;

  public class CacheableLoadDataTask<T extends IAsyncCacheable<K>, C extends ICallback<T>, K extends Comparable<K>> {

    /**
     * Can be null; AsyncCacheableLoadTask checks for null before each callback.
     */
    private C callback;
    private T cacheable;
    private Context context;

    public CacheableLoadDataTask(T cacheable, C callback, Context context) {
      this();
      this.callback = callback;
      this.cacheable = cacheable;
      this.context = context;
    }

    /**
     * This constructor leaves all fields null, so the setters must be called before the task is
     * queued.
     */
    public CacheableLoadDataTask() {
    }

    public C getCallback() {
      return callback;
    }

    public void setCallback(C callback) {
      this.callback = callback;
    }

    public T getCacheable() {
      return cacheable;
    }

    public void setCacheable(T cacheable) {
      this.cacheable = cacheable;
    }

    public Context getContext() {
      return context;
    }

    public void setContext(Context context) {
      this.context = context;
    }

  }
