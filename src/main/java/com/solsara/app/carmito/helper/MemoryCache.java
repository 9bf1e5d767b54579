/*
 * Process-wide singleton map from string keys to arbitrary objects. Entries stay until they are
 * removed, get returns null for an unknown key, and readers must cast the result to the expected
 * type.
 */
package com.solsara.app.carmito.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * 内存缓存：在页面之间传递大对象（如图片列表）
 */
public class MemoryCache {

    private static final MemoryCache INSTANCE = new MemoryCache();

    private final Map<String, Object> cache = new HashMap<>();

    private MemoryCache() {
    }

    public static MemoryCache getInstance() {
        return INSTANCE;
    }

    public void put(String key, Object value) {
        cache.put(key, value);
    }

    public Object get(String key) {
        return cache.get(key);
    }

    public void remove(String key) {
        cache.remove(key);
    }
}
