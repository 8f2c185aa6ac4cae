package com.cyvotia.app708848.cache;

/**
 * Generic code cannot call E's constructor, so keyed construction goes through this factory.
 */
public interface ICacheableFactory<K extends Comparable<K>, E extends ICacheable<K>> {
  // Builds a cacheable of the parameterized type, with a particular key.
  // this doesn't affect STORE or LOAD, but because of the use of generics
  // and immutable types, we need a way of building a new cacheable with a key,
  // and then getting the size to find out if it fits in the cache.
  public E create(K key);
}
