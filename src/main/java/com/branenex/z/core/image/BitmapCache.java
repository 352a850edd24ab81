/*
 * Stores and looks up bitmaps by string key in the image pipeline's shared bitmap memory cache.
 * getBitmap first tries entries written by putBitmap, which are keyed by the raw string and
 * wrapped in this package's CloseableBitmap. It then treats the key as an image URI and looks for
 * the pipeline's own decoded image. A returned bitmap is not held by any open reference, so once
 * the cache evicts the entry it can be recycled, which is why callers check isRecycled before use.
 */
package com.branenex.z.core.image;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class BitmapCache {
    public static Bitmap getBitmap(String key) {
        Bitmap bitmapFromCache = getBitmapFromCache(key);
        return bitmapFromCache != null ? bitmapFromCache : getBitmapFromRequest(key);
    }

    public static void putBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null && !bitmap.isRecycled()) {
            SimpleCacheKey cacheKey = new SimpleCacheKey(key);
            // The cache takes its own reference to the entry and returns it; this reference and
            // the returned one are both closed at once, so the cache is left as the holder of the
            // entry.
            com.facebook.common.references.CloseableReference reference = com.facebook.common.references.CloseableReference.of(new CloseableBitmap(bitmap));
            com.facebook.common.references.CloseableReference cached = ImagePipelineFactory.getInstance().getBitmapMemoryCache().cache(cacheKey, reference);
            com.facebook.common.references.CloseableReference.closeSafely(cached);
            com.facebook.common.references.CloseableReference.closeSafely(reference);
        }
    }

    public static void removeBitmap(String key) {
    }

    private static Bitmap getBitmapFromRequest(String key) {
        if (key == null) {
            return null;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(key));
        // The pipeline's own key for a request built from this URI, so images it decoded from that
        // URI can be found under the same string.
        com.facebook.cache.common.CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getBitmapCacheKey(builder.build(), null);
        com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> reference = ImagePipelineFactory.getInstance().getBitmapMemoryCache().get(cacheKey);
        try {
            if (reference == null || reference.get() == null) {
                return null;
            }
            // Pipeline-decoded images use the library's CloseableBitmap, not this package's class.
            if (reference.get() instanceof com.facebook.imagepipeline.image.CloseableBitmap) {
                return ((com.facebook.imagepipeline.image.CloseableBitmap) reference.get()).getUnderlyingBitmap();
            }
            return null;
        } finally {
            // Closing the reference in finally, in both lookups, keeps the lookup from pinning the
            // entry in the cache.
            com.facebook.common.references.CloseableReference.closeSafely(reference);
        }
    }

    private static Bitmap getBitmapFromCache(String key) {
        if (key == null) {
            return null;
        }
        SimpleCacheKey cacheKey = new SimpleCacheKey(key);
        com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> reference = ImagePipelineFactory.getInstance().getBitmapMemoryCache().get(cacheKey);
        try {
            if (reference == null || reference.get() == null) {
                return null;
            }
            // Only entries written by putBitmap are of this package's type; any other image under
            // the same key gives null.
            if (reference.get() instanceof CloseableBitmap) {
                CloseableBitmap closeableBitmap = (CloseableBitmap) reference.get();
                if (closeableBitmap == null) {
                    return null;
                }
                return closeableBitmap.getBitmap();
            }
            return null;
        } finally {
            com.facebook.common.references.CloseableReference.closeSafely(reference);
        }
    }
}
