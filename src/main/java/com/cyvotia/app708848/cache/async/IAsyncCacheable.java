/*
 * Adds asynchronous loading to a cacheable. It keeps the last result code and an attempt count,
 * which AsyncTTLCache.get uses to choose between returning cached data, reloading, or returning
 * the stored result.
 */
package com.cyvotia.app708848.cache.async;

import android.content.Context;

import com.cyvotia.app708848.cache.ICacheable;
import com.cyvotia.app708848.event.ICallback;

public interface IAsyncCacheable<K extends Comparable<K>> extends ICacheable<K> {

  /**
   * Returns a Result code, which AsyncCacheableLoadTask stores through setLastResult.
   */
  public abstract <T> int loadData(Context ctx, ICallback<T> callback);

  public abstract boolean isDataLoaded(Context ctx);

  public abstract int getLastResult();

  public abstract void setLastResult(int lastResult);

  public abstract void incrementAttempts();

  /**
   * Compared with AsyncTTLCache's maxAttempts after a failed load.
   */
  public abstract int getAttempts();

}
