/*
 * Bitmap helpers: a byte-size query handed to the image pipeline's utility, and a grayscale copy.
 */
package com.branenex.z.core.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class BitmapUtils {
    public static int getBitmapSizeBytes(Bitmap bitmap) {
        return com.facebook.imageutils.BitmapUtil.getSizeInBytes(bitmap);
    }

    public static Bitmap toGrayscale(Bitmap bitmap) {
        int height = bitmap.getHeight();
        // The copy is RGB_565 at the source's size, so it has no alpha channel and uses two bytes
        // per pixel.
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 turns each pixel's colour into its gray level when drawn through this
        // paint.
        colorMatrix.setSaturation(0.0f);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        if (!(bitmap == null || bitmap.isRecycled())) {
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        }
        return createBitmap;
    }
}
