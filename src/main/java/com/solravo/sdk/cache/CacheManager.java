/*
 * Lazily created singleton that keeps the application Context and hands out file-backed caches
 * stored under the app's cache directory.
 */
package com.solravo.sdk.cache;

import android.content.Context;

import java.io.File;

/**
 * 缓存管理器
 */
public class CacheManager {

    private static CacheManager instance;

    private Context context;

    public static CacheManager getInstance(Context cxt) {
        if (cxt == null) {
            throw new IllegalArgumentException("Context can not be null!");
        }
        if (instance == null) {
            // Storing the application context means an Activity passed in is not kept alive by the
            // singleton.
            instance = new CacheManager(cxt.getApplicationContext());
        }

        return instance;
    }

    private CacheManager(Context cxt) {
        this.context = cxt;
    }

    /**
     * 创建文件缓存实例
     */
    public CacheStore createFileCache() {
        // Each call returns a new FileCache over the same file_cache directory, so all instances
        // share one set of files.
        final File cacheDir = new File(context.getCacheDir(), "file_cache");
        return new FileCache(cacheDir);
    }

}
