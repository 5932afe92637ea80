package com.solravo.sdk.cache;

/**
 * Key-to-bytes cache contract: store, load and remove entries by string key, and purge to clear
 * everything.
 */
public interface CacheStore {

    public boolean store(String key, byte[] data);

    public byte[] load(String key);

    public boolean remove(String key);

    public void purge();

}
