package com.cyvotia.app708848.cache.async;

import android.content.Context;

import com.cyvotia.app708848.cache.Result;
import com.cyvotia.app708848.cache.TTLCache;
import com.cyvotia.app708848.event.ICallback;
import com.cyvotia.app708848.systems.LogSystem;

/**
 * A cache which associates a time-to-live with each object in the cache,
 * as well as an asynchronous callback for GET requests.
 * The time to live is the length of time in which an object is considered
 * valid as retrieved from the cache.  This can be used for any form of data sourced from
 * an external source, like a database, feed, etc.  If no object is available for a key,
 * a GET results in a callback with a RESULT_FAIL_NOT_FOUND result.
 *
 * @param <K>
 * @param <E>
 */
public class AsyncTTLCache<K extends Comparable<K>, E extends IAsyncCacheable<K>> extends TTLCache<K, E> {

  private CacheableLoadDataTaskQueue<E, ICallback<E>, K> queue;
  /**
   * Zero or negative turns off the reload limit.
   */
  private int maxAttempts = 5;

  public AsyncTTLCache(Context ctx, int initialSize, int targetMax) {
    super(ctx, initialSize, targetMax);
  }

  /**
   * Use default minimum target cache size
   *
   * @param ctx
   * @param initialSize
   */
  public AsyncTTLCache(Context ctx, int initialSize) {
    super(ctx, initialSize);
  }

  /**
   * Use default initial size and minimum target
   *
   * @param ctx
   */
  public AsyncTTLCache(Context ctx) {
    super(ctx);
  }

  /* (non-Javadoc)
  * @see com.cyvotia.app708848.cache.TTLCache#destroy(android.content.Context)
  */
  @Override
  public void destroy(Context ctx) {
    // The queue is stopped after the parent teardown, so pending loads are cleared too.
    super.destroy(ctx);
    if (queue != null) {
      queue.stop();
    }
  }

  /* (non-Javadoc)
  * @see com.cyvotia.app708848.cache.TTLCache#init(android.content.Context)
  */
  @Override
  public void init(Context ctx) {
    super.init(ctx);
    // Each init builds a fresh queue; get needs init to have run first.
    queue = new CacheableLoadDataTaskQueue<E, ICallback<E>, K>();
    queue.start();
  }

  public final void cancelLast() {
    if (queue != null) {
      queue.cancelLast();
    }
  }

  /**
   * callback must be non-null. Both callbacks may run synchronously on the caller's thread, or
   * later through the queue.
   */
  public void get(K key, ICallback<E> callback) {
    final E e = super.get(key);
    if (e != null) {
      int lastResult = e.getLastResult();
      boolean execute = ignoreLastResult();
      if (!execute) {
        // For example, RESULT_SUCCESS_CACHE 0x01000010 & MASK = 0x01000000 = SUCCESS. Any failure
        // masks to 0x10000000.
        execute = (e.getLastResult() & Result.MASK) == Result.SUCCESS;
        if (!execute) {
          // limit the number of reloads we allow
          if (maxAttempts > 0) {
            // Attempts only grow when a load is queued. Counting from 0 with a limit of 5, a
            // failing entry loads six times and then gets its last result.
            if (e.getAttempts() > maxAttempts) {
              execute = false;
              LogSystem.getLogger().info("Max attempts for [" + key + "] of [" + maxAttempts + "] exceeded");
            } else {
              execute = true;
            }
          } else {
            execute = true;
          }
        }
      }
      if (execute) {
        // Loaded data skips the queue and reports RESULT_SUCCESS_CACHE straight away.
        if (e.isDataLoaded(context)) {
          callback.onCompleteImmediate(e, Result.RESULT_SUCCESS_CACHE);
          callback.onCompleteUI(e, Result.RESULT_SUCCESS_CACHE);
        } else {
          e.incrementAttempts();
          // The runner sets dead when its loop exits; restarting keeps this request from sitting
          // unprocessed.
          if (queue.isDead()) {
            LogSystem.getLogger().error("CacheableLoadDataTaskQueue is dead!  Restarting");
            queue.start();
          }
          queue.enqueue(new CacheableLoadDataTask<E, ICallback<E>, K>(e, callback, context));
        }
      } else {
        // Repeats the stored failure without another load.
        callback.onCompleteImmediate(e, lastResult);
        callback.onCompleteUI(e, lastResult);
      }
    } else {
      // A missing key gives callbacks a null entity.
      callback.onCompleteImmediate(null, Result.RESULT_FAIL_NOT_FOUND);
      callback.onCompleteUI(null, Result.RESULT_FAIL_NOT_FOUND);
    }
  }

  /**
   * Subclasses return true to reload whatever the last result was, bypassing the attempt limit.
   */
  protected boolean ignoreLastResult() {
    return false;
  }

  public final int getMaxAttempts() {
    return maxAttempts;
  }

  public final void setMaxAttempts(int maxAttempts) {
    this.maxAttempts = maxAttempts;
  }

}
