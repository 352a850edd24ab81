/*
 * Draws a circular avatar image in place of spanned text. Each draw asks loadCircleBitmap for a
 * bitmap. That method looks in BitmapCache first for a circle version of the avatar URL, then for
 * the raw URL bitmap to turn into a circle. If neither is found, it falls back to a circle made
 * from the default portrait resource.
 */
package com.branenex.z.readerengine.entity.span;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.ReplacementSpan;

import com.branenex.z.core.AppContext;
import com.branenex.z.core.image.BitmapCache;
import com.branenex.z.core.image.BitmapFactoryHelper;
import com.branenex.z.core.log.Logger;
import com.branenex.z.readerengine.R;

/**
 * 头像的Span
 */
public class AvatarSpan extends ReplacementSpan {

    private String avatarUrl;
    private int avatarSize;

    // Load a Circle bitmap from url
    protected Bitmap loadCircleBitmap() {
        try {
            Bitmap bitmap = BitmapCache.getBitmap("Circle_" + avatarUrl);
            if (bitmap == null || bitmap.isRecycled()) {
                Bitmap urlBitmap = BitmapCache.getBitmap(avatarUrl);
                // With no raw image cached, the default portrait is used; it is looked up under
                // its own circle key and built from the resource only when that key misses.
                if (urlBitmap == null || urlBitmap.isRecycled()) {

                    // 先使用默认图
                    String key = "Circle_Res_"
                            + R.drawable.default_portrait4fans;
                    bitmap = BitmapCache.getBitmap(key);
                    if (bitmap == null || bitmap.isRecycled()) {
                        Bitmap resBitmap = BitmapFactory.decodeResource(AppContext.getApplication()
                                        .getResources(),
                                R.drawable.default_portrait4fans);
                        if (resBitmap != null) {
                            bitmap = BitmapFactoryHelper.createCircleBitmap(key,
                                    resBitmap, avatarSize, false);
                            resBitmap.recycle();
                        }
                    }
                } else if (urlBitmap != null && avatarSize > 0) {
                    // Reached only with a raw bitmap and a positive size; with a size of 0 or
                    // less, the method returns the null from the first lookup, so nothing is
                    // drawn.
                    bitmap = BitmapFactoryHelper.createCircleBitmap("Circle_"
                            + avatarUrl, urlBitmap, avatarSize, false);
                }
            }

            return bitmap;
        } catch (OutOfMemoryError error) {
            // Running out of memory while decoding or building the bitmap yields null, which draw
            // treats as nothing to draw.
            Logger.logException(error);
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Bitmap bitmap = loadCircleBitmap();
        if (bitmap == null)
            return;
        // The destination is avatarSize wide and spans the line from top to bottom; the source is
        // the bitmap's top-left square of avatarSize pixels.
        Rect rect = new Rect((int) x, top, (int) x + avatarSize, bottom);
        Rect src = new Rect(0, 0, avatarSize, avatarSize);
        canvas.drawBitmap(bitmap, src, rect, null);
    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // Reports zero width, so the span takes no horizontal space in the line.
        return 0;
    }

}
