/*
 * Produces bitmaps through BitmapCache: each method first looks up its key and, only when the
 * result is missing or recycled, decodes, creates, crops, scales or circle-clips a new bitmap,
 * stores it under the key and returns it. The key alone identifies the result, so a cache hit
 * ignores the other arguments and callers must put size or source details into the key. For
 * example, two scaleBitmap calls with the same key but sizes 100 and 200 both return the first
 * bitmap while it stays cached. A null return means the input was unusable or creation failed.
 */
package com.branenex.z.core.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.branenex.z.core.log.Logger;

import java.io.InputStream;

public class BitmapFactoryHelper {
    public static Bitmap decodeResource(Resources resources, String key, int resId) {
        Bitmap bitmap = BitmapCache.getBitmap(key);
        if (bitmap == null || bitmap.isRecycled()) {
            BitmapCache.removeBitmap(key);
            // A null result from decoding is returned as-is and nothing is cached.
            bitmap = BitmapFactory.decodeResource(resources, resId);
            if (bitmap == null) {
                return null;
            }
            BitmapCache.putBitmap(key, bitmap);
        }
        return bitmap;
    }

    public static Bitmap decodeStream(Resources resources, String key, InputStream inputStream, BitmapFactory.Options options) {
        Bitmap bitmap = BitmapCache.getBitmap(key);
        if (bitmap == null || bitmap.isRecycled()) {
            BitmapCache.removeBitmap(key);
            // On a cache hit the stream is not read at all, so its position is unchanged.
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            if (bitmap == null) {
                return null;
            }
            BitmapCache.putBitmap(key, bitmap);
        }
        return bitmap;
    }

    public static Bitmap createEmptyBitmap(String key, int width, int height, Bitmap.Config config) {
        // Non-positive sizes are rejected before the cache lookup, since createBitmap would throw
        // on them.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = BitmapCache.getBitmap(key);
        if (bitmap == null || bitmap.isRecycled()) {
            BitmapCache.removeBitmap(key);
            bitmap = Bitmap.createBitmap(width, height, config);
            if (bitmap == null) {
                return null;
            }
            BitmapCache.putBitmap(key, bitmap);
        }
        return bitmap;
    }

    public static Bitmap cropBitmap(String key, Bitmap bitmap, int x, int y, int width, int height) {
        // The source is checked only here; an area reaching past its edges makes createBitmap
        // throw.
        if (width <= 0 || height <= 0 || bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap cropped = BitmapCache.getBitmap(key);
        if (cropped == null || cropped.isRecycled()) {
            BitmapCache.removeBitmap(key);
            cropped = Bitmap.createBitmap(bitmap, x, y, width, height);
            if (cropped == null) {
                return null;
            }
            BitmapCache.putBitmap(key, cropped);
        }
        return cropped;
    }

    public static Bitmap scaleBitmap(String key, Bitmap bitmap, int width, int height, boolean filter) {
        Bitmap scaled = BitmapCache.getBitmap(key);
        if (scaled == null || scaled.isRecycled()) {
            BitmapCache.removeBitmap(key);
            try {
                // OutOfMemoryError is caught and logged, leaving scaled null, so the method
                // returns null and caches nothing.
                scaled = Bitmap.createScaledBitmap(bitmap, width, height, filter);
            } catch (OutOfMemoryError unused) {
                Logger.error("qdbitmap create fail as OOM");
            }
            if (scaled == null) {
                return null;
            }
            BitmapCache.putBitmap(key, scaled);
        }
        return scaled;
    }

    public static Bitmap createCircleBitmap(String key, Bitmap bitmap, int size, boolean filter) {
        Bitmap circle = BitmapCache.getBitmap(key);
        if (circle == null || circle.isRecycled()) {
            BitmapCache.removeBitmap(key);
            try {
                Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, size, size, filter);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                // ARGB_8888 keeps an alpha channel, so the corners outside the circle stay
                // transparent.
                circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(circle);
                // Integer division sets the centre and radius: size 100 gives centre (50, 50) and
                // radius 50, and size 101 gives the same.
                canvas.drawCircle(size / 2, size / 2, size / 2, paint);
                // SRC_IN keeps the image's pixels only where the circle was drawn, so the scaled
                // picture is clipped to the disc.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(createScaledBitmap, 0.0f, 0.0f, paint);
            } catch (OutOfMemoryError unused) {
                Logger.error("qdbitmap create fail as OOM");
            }
            if (circle == null) {
                return null;
            }
            BitmapCache.putBitmap(key, circle);
        }
        return circle;
    }
}
