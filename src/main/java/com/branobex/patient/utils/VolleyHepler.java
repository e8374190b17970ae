package com.branobex.patient.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.branobex.patient.volly.ServerSetting;

/**
 * Process-wide Volley image loader with a small in-memory bitmap cache.
 */
public class VolleyHepler {
    private static VolleyHepler sInstance;
    private final ImageLoader imageLoader;

    private VolleyHepler() {
        final LruCache<String, Bitmap> cache = new LruCache<>(20); // 最多缓存20张图片
        imageLoader = new ImageLoader(ServerSetting.newRequestQueue(MyApplication.getApplication()),
                new ImageLoader.ImageCache() {
                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });
    }

    public static synchronized VolleyHepler getInstance() {
        if (sInstance == null) {
            sInstance = new VolleyHepler();
        }
        return sInstance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
