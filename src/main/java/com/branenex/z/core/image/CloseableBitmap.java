/*
 * Wraps a Bitmap so it can live in the image pipeline's memory cache; closing recycles the bitmap
 * and clears the field, after which isClosed is true, width and height read 0 and getBitmap
 * returns null.
 */
package com.branenex.z.core.image;

import android.graphics.Bitmap;

public class CloseableBitmap extends com.facebook.imagepipeline.image.CloseableImage {
    private Bitmap bitmap;

    @Override
    public void close() {
        this.bitmap.recycle();
        this.bitmap = null;
    }

    @Override
    public boolean isClosed() {
        return this.bitmap == null;
    }

    @Override
    public int getSizeInBytes() {
        // The cache uses this size for its memory accounting.
        return BitmapUtils.getBitmapSizeBytes(this.bitmap);
    }

    @Override
    public int getWidth() {
        return this.bitmap == null ? 0 : this.bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return this.bitmap == null ? 0 : this.bitmap.getHeight();
    }

    public CloseableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }
}
