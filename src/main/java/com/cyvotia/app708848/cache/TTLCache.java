package com.cyvotia.app708848.cache;

import android.content.Context;

import com.cyvotia.app708848.error.ErrorHandler;
import com.cyvotia.app708848.systems.LogSystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A keyed cache whose entries each have a time to live (milliseconds; zero or less never
 * expires). Expired entries, and the least recently used entries while the cache holds more than
 * targetMax entries or more than the byte capacity (the sum of getSizeInBytes), leave through
 * ICacheable.onRemove with true. A reaper applies these rules every reap cycle; a get applies the
 * TTL to the entry it reads. clear() removes everything through onRemove with false.
 *
 * @param <K>
 * @param <E>
 */
public class TTLCache<K extends Comparable<K>, E extends ICacheable<K>> {

  private static final int DEFAULT_INITIAL_SIZE = 10;
  private static final int DEFAULT_TARGET_MAX = 100;

  protected Context context;

  private final Map<K, CacheEntry<E>> entries;
  private final int targetMax;

  private ICacheableFactory<K, E> objectFactory;
  private long defaultTTL = -1;
  private long maxCapacityBytes = -1;
  private long reapCycle = -1;

  private Timer reaper;
  private boolean running = false;

  public TTLCache(Context ctx, int initialSize, int targetMax) {
    this.context = ctx;
    this.targetMax = targetMax;
    // access order, so iteration starts at the least recently used entry
    this.entries = new LinkedHashMap<K, CacheEntry<E>>(Math.max(initialSize, 1), 0.75f, true);
  }

  public TTLCache(Context ctx, int initialSize) {
    this(ctx, initialSize, DEFAULT_TARGET_MAX);
  }

  public TTLCache(Context ctx) {
    this(ctx, DEFAULT_INITIAL_SIZE, DEFAULT_TARGET_MAX);
  }

  public synchronized void init(Context ctx) {
    if (ctx != null) {
      context = ctx;
    }
    running = true;
    startReaper();
  }

  /**
   * Stops the reaper and clears the cache.
   */
  public synchronized void destroy(Context ctx) {
    running = false;
    stopReaper();
    clear();
  }

  public synchronized void pause() {
    running = false;
    stopReaper();
  }

  public synchronized void resume() {
    running = true;
    startReaper();
  }

  /**
   * Returns the entry for the key, or null. An expired entry is removed first. On a miss the
   * object factory, when set, creates the entry and it is kept under the key.
   */
  public synchronized E get(K key) {
    CacheEntry<E> entry = entries.get(key);
    if (entry != null && entry.isExpired(System.currentTimeMillis())) {
      entries.remove(key);
      entry.object.onRemove(context, true);
      entry = null;
    }
    if (entry == null) {
      E created = null;
      if (objectFactory != null) {
        created = objectFactory.create(key);
        if (created != null) {
          put(key, created);
        }
      }
      return created;
    }
    return entry.object.onGet(context) ? entry.object : null;
  }

  public boolean put(K key, E object) {
    return put(key, object, defaultTTL);
  }

  /**
   * Stores the object for ttl milliseconds. The object is told through onPut; it is kept whatever
   * onPut answers (an image ref with no thumbnail yet answers false).
   */
  public synchronized boolean put(K key, E object, long ttl) {
    CacheEntry<E> old = entries.put(key, new CacheEntry<E>(object, ttl));
    if (old != null && old.object != object) {
      old.object.onRemove(context, false);
    }
    object.onPut(context, key);
    return true;
  }

  public synchronized void clear() {
    List<CacheEntry<E>> removed = new ArrayList<CacheEntry<E>>(entries.values());
    entries.clear();
    for (CacheEntry<E> entry : removed) {
      entry.object.onRemove(context, false);
    }
  }

  /**
   * A copy of the keys, so callers may get entries while iterating.
   */
  public synchronized Set<K> keySet() {
    return new LinkedHashSet<K>(entries.keySet());
  }

  public synchronized void setObjectFactory(ICacheableFactory<K, E> objectFactory) {
    this.objectFactory = objectFactory;
  }

  public synchronized void setDefaultTTL(long defaultTTL) {
    this.defaultTTL = defaultTTL;
  }

  public synchronized void setMaxCapacityBytes(long maxCapacityBytes) {
    this.maxCapacityBytes = maxCapacityBytes;
  }

  /**
   * Milliseconds between reaps; zero or less runs no reaper.
   */
  public synchronized void setReapCycle(long reapCycle) {
    this.reapCycle = reapCycle;
    if (running) {
      startReaper();
    }
  }

  private void startReaper() {
    stopReaper();
    if (reapCycle > 0) {
      reaper = new Timer("TTLCache reaper", true);
      reaper.schedule(new TimerTask() {
        @Override
        public void run() {
          try {
            reap();
          } catch (Exception e) {
            ErrorHandler.handleException(e);
          }
        }
      }, reapCycle, reapCycle);
    }
  }

  private void stopReaper() {
    if (reaper != null) {
      reaper.cancel();
      reaper = null;
    }
  }

  private synchronized void reap() {
    long now = System.currentTimeMillis();
    List<E> removed = new ArrayList<E>();
    Iterator<CacheEntry<E>> it = entries.values().iterator();
    long total = 0;
    while (it.hasNext()) {
      CacheEntry<E> entry = it.next();
      if (entry.isExpired(now)) {
        it.remove();
        removed.add(entry.object);
      } else if (maxCapacityBytes > 0) {
        total += entry.object.getSizeInBytes(context);
      }
    }
    it = entries.values().iterator();
    while (it.hasNext() && ((maxCapacityBytes > 0 && total > maxCapacityBytes)
        || (targetMax > 0 && entries.size() > targetMax))) {
      CacheEntry<E> entry = it.next();
      if (maxCapacityBytes > 0) {
        total -= entry.object.getSizeInBytes(context);
      }
      it.remove();
      removed.add(entry.object);
    }
    for (E object : removed) {
      object.onRemove(context, true);
    }
    if (!removed.isEmpty()) {
      LogSystem.getLogger().debug("Reaped " + removed.size() + " cache entries");
    }
  }

  private static final class CacheEntry<E> {
    final E object;
    final long expires;

    CacheEntry(E object, long ttl) {
      this.object = object;
      this.expires = ttl > 0 ? System.currentTimeMillis() + ttl : -1;
    }

    boolean isExpired(long now) {
      return expires > 0 && now > expires;
    }
  }
}
