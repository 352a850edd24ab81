package com.branenex.z.core.image;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.cache.common.e;
import com.facebook.imagepipeline.c.j;
import com.facebook.imagepipeline.d.i;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Keeps bitmaps under plain string keys, wrapped in CloseableBitmap.
 */
public class BitmapCache {
    /**
     * Tries the key as given first, then a key built from an ImageRequestBuilder for the key
     * parsed as a URI.
     */
    public static Bitmap getBitmap(String key) {
        Bitmap bitmapFromCache = getBitmapFromCache(key);
        return bitmapFromCache != null ? bitmapFromCache : getBitmapFromRequest(key);
    }

    /**
     * A null key and a null or recycled bitmap are ignored. The wrapper's close() recycles the
     * bitmap.
     */
    public static void putBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null && !bitmap.isRecycled()) {
            e cacheKey = new e(key);
            com.facebook.common.references.a_2 reference = com.facebook.common.references.a_2.a(new CloseableBitmap(bitmap));
            i.n().c().a(cacheKey, reference);
        }
    }

    public static void removeBitmap(String key) {
    }

    private static Bitmap getBitmapFromRequest(String key) {
        if (key == null) {
            return null;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.b(Uri.parse(key));
        com.facebook.cache.common.a_2 cacheKey = j.a().a(builder.a());
        com.facebook.common.references.a_2<com.facebook.imagepipeline.g.b_2> reference = i.n().c().get(cacheKey);
        if (reference == null || reference.m() == null) {
            return null;
        }
        if (reference.m() instanceof com.facebook.imagepipeline.g.c) {
            return ((com.facebook.imagepipeline.g.c) reference.m()).p();
        }
        return null;
    }

    private static Bitmap getBitmapFromCache(String key) {
        if (key == null) {
            return null;
        }
        e cacheKey = new e(key);
        com.facebook.common.references.a_2<com.facebook.imagepipeline.g.b_2> reference = i.n().c().get(cacheKey);
        if (reference == null || reference.m() == null) {
            return null;
        }
        // Only entries stored through putBitmap are CloseableBitmap; anything else under the same
        // key yields null.
        if (reference.m() instanceof CloseableBitmap) {
            CloseableBitmap closeableBitmap = (CloseableBitmap) reference.m();
            if (closeableBitmap == null) {
                return null;
            }
            return closeableBitmap.getBitmap();
        }
        return null;
    }
}
