/*
 * Keeps byte arrays on disk, one file per key, under a root directory created in the constructor.
 * Each key is passed through DigestUtil.digest, and the result plus a .dat suffix names the file.
 * The first two pairs of characters become two nested subdirectories, spreading files across
 * folders. Only store creates those subdirectories; load, remove and purge never create them.
 * Errors in store and load are printed and reported as false or null rather than thrown.
 */
package com.solravo.sdk.cache;

import com.solravo.sdk.util.DigestUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 基于文件的缓存
 */
public class FileCache implements CacheStore {

    /** 缓存目录 */
    private File cacheDir;

    /**
     * 实例化文件缓存
     */
    public FileCache(File cacheDir) {
        // 如果缓存目录不存在,则创建之
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        this.cacheDir = cacheDir;
    }

    @Override
    public boolean store(String key, byte[] data) {
        boolean result = true;

        // A null key or null data writes nothing and returns false.
        if (key != null && data != null) {
            try {
                // 获取缓存文件
                File f = getCacheFile(key, true);
                // 写入缓存中
                try (FileOutputStream fos = new FileOutputStream(f)) {
                    // FileOutputStream truncates an existing file, so storing under the same key
                    // replaces the old bytes.
                    fos.write(data);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public byte[] load(String key) {
        byte[] result = null;

        try {
            // 获取缓存文件
            File f = getCacheFile(key, false);
            // A missing file is a cache miss and returns null, the same result as a read error.
            if (f.exists()) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream(4096);
                // 读取文件数据
                try (FileInputStream fis = new FileInputStream(f)) {
                    byte[] buff = new byte[1024];
                    // read returns -1 only at end of file, so the loop copies every chunk of up to
                    // 1024 bytes.
                    int pos = fis.read(buff);
                    while (pos != -1) {
                        bos.write(buff, 0, pos);
                        pos = fis.read(buff);
                    }
                }
                bos.close();

                result = bos.toByteArray();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    @Override
    public boolean remove(String key) {
        boolean success = false;

        // 删除缓存文件
        File f = getCacheFile(key, false);
        // Returns false both when no file exists for the key and when delete fails.
        if (f.exists()) {
            success = f.delete();
        }

        return success;
    }

    @Override
    public void purge() {
        // Deletes files only; cacheDir and the hash subdirectories stay in place.
        deleteRecursively(cacheDir);
    }

    /**
     * 根据指定缓存标识获取缓存文件对象
     * 
     * @param key
     *            缓存标识
     * @param create
     *            是否自动创建缓存目录
     */
    private File getCacheFile(String key, boolean create) {
        String pathName = DigestUtil.digest(key) + ".dat";

        // 构建缓存文件路径
        StringBuilder sb = new StringBuilder(cacheDir.getAbsolutePath());
        // Example: a digest starting with a1b2 gives the file cacheDir/a1/b2/a1b2….dat.
        sb.append(File.separator).append(pathName.substring(0, 2))
                .append(File.separator).append(pathName.substring(2, 4))
                .append(File.separator);
        // 构建本地缓存文件目录
        File localCacheFileDir = new File(sb.toString());
        // 按需创建缓存目录
        if (create && !localCacheFileDir.exists()) {
            localCacheFileDir.mkdirs();
        }

        // 获取本地缓存文件
        return new File(localCacheFileDir, pathName);
    }

    /**
     * 递归删除指定文件夹下的文件或指定文件
     */
    private void deleteRecursively(File file) {
        // A null argument returns at once, as do entries named . or ..
        if (file == null || file.getName().equals(".")
                || file.getName().equals("..")) {
            return;
        }

        if (file.isDirectory()) {
            // 如果是文件夹,获取所有子文件/文件夹
            File[] files = file.listFiles();
            for (File f : files) {
                deleteRecursively(f);
            }
        } else {
            // 删除文件
            file.delete();
        }
    }

}
