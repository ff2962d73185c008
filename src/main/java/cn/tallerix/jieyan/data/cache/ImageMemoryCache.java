/*
 * Holds decoded bitmaps in memory in one LRU cache that every instance shares, keyed by URL.
 */
package cn.tallerix.jieyan.data.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public final class ImageMemoryCache {
    private static LruCache<String, Bitmap> cache;

    public ImageMemoryCache(Context context) {
        synchronized (ImageMemoryCache.class) {
            // Only the first constructor call sizes the static cache; later calls and contexts
            // reuse it unchanged.
            if (cache == null) {
                int memory = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
                // Capacity is an eighth of the app's memory class in bytes; for example, 64 MB
                // gives 8,388,608. sizeOf charges each bitmap its row bytes times its height.
                cache = new LruCache<String, Bitmap>(memory * 1024 * 1024 / 8) {
                    @Override
                    protected int sizeOf(String key, Bitmap value) {
                        return value.getRowBytes() * value.getHeight();
                    }
                };
            }
        }
    }

    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
