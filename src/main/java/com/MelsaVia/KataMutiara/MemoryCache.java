package com.MelsaVia.KataMutiara;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps by URL, least recently used first, holding at most a quarter of the heap. A null bitmap
 * (a failed load) is not kept.
 */
class MemoryCache {
    private final Map<String, Bitmap> cache = new LinkedHashMap<>(10, 1.5f, true);
    private final long limit = Runtime.getRuntime().maxMemory() / 4;
    private long size = 0;

    synchronized Bitmap get(String url) {
        return cache.get(url);
    }

    synchronized void put(String url, Bitmap bitmap) {
        Bitmap old = cache.remove(url);
        if (old != null)
            size -= old.getByteCount();
        if (bitmap == null)
            return;
        cache.put(url, bitmap);
        size += bitmap.getByteCount();
        Iterator<Bitmap> oldest = cache.values().iterator();
        while (size > limit && oldest.hasNext()) {
            size -= oldest.next().getByteCount();
            oldest.remove();
        }
    }

    synchronized void clear() {
        cache.clear();
        size = 0;
    }
}
