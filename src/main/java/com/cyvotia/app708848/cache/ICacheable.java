package com.cyvotia.app708848.cache;

import android.content.Context;

/**
 * cacheable objects should implement this interface so that
 * we can provide size information and instruct the object
 * on when the object is retrieved from, is being placed 
 * into the cache, and when it is being removed from the cache
 *
 * @param <K>
 */
public interface ICacheable<K extends Comparable<K>> {

  /**
   * key used to set the object in the cache
   *
   * @return
   */
  public K getKey();

  /**
   * the current size in bytes of this cacheable
   *
   * @param context
   *
   * @return
   */
  public long getSizeInBytes(Context context);

  /**
   * called when the cache retrieves a cacheable
   * from the cache
   *
   * @param context
   *
   * @return whether or not it is ok to return the cache item
   */
  public boolean onGet(Context context);

  /**
   * called when the cache inserts a cacheable item
   * into the cache
   *
   * @param key
   *
   * @param context
   *
   * @return whether or not to put this item in the cache
   */
  public boolean onPut(Context context, K key);

  /**
   * called when the cache removes a cacheable item from the cache
   *
   * @param context
   *
   * @param removeByUser  whether the user or a limitation on the cache space
   *                      has caused this item to be removed
   *
   * @return
   */
  public boolean onRemove(Context context, boolean removeByUser);

}
