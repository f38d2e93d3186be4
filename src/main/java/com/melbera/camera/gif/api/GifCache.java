/*
 * Holds GIF results per keyword in a static, thread-safe map that lasts as long as the process and
 * is never trimmed.
 */
package com.melbera.camera.gif.api;

import com.melbera.camera.gif.bean.TenorResult;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The GIF results of each keyword met in this run.
 */
public class GifCache {

    private static final Map<String, List<TenorResult>> results = new ConcurrentHashMap<>();

    /**
     * The keyword's results; null when they were never fetched.
     */
    public static List<TenorResult> get(String keyword) {
        return results.get(keyword);
    }

    public static void put(String keyword, List<TenorResult> list) {
        // A later put for the same keyword replaces the earlier list; ConcurrentHashMap rejects a
        // null keyword or list.
        results.put(keyword, list);
    }
}
