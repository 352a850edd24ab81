package com.branenex.z.readerengine.pagerender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.branenex.z.readerengine.entity.qd.CopyrightInfo;

/**
 * Draws the copyright page: the cover centred in the upper part of the page, then the book name,
 * the author, the author's signature, the copyright line and any punishment notice below it.
 */
public class CopyRightRenderer {

    private Context context;
    private int width;
    private int height;
    private Paint paint;
    private int textColor;
    private int backColor;
    private CopyrightInfo bookInfo;

    public CopyRightRenderer(Context context, int width, int height, Paint paint) {
        this.context = context;
        this.width = width;
        this.height = height;
        // The paint is copied, so the colour and alignment that draw sets do not change the
        // caller's paint.
        this.paint = new Paint(paint);
    }

    public void setColors(int textColor, int backColor) {
        this.textColor = textColor;
        this.backColor = backColor;
    }

    public void setBookInfo(CopyrightInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    /**
     * In landscape the cover takes a smaller share of the height.
     */
    public void draw(Canvas canvas, Bitmap cover, boolean isPortrait) {
        canvas.drawColor(backColor);
        float coverHeight = height * (isPortrait ? 0.4f : 0.3f);
        // Keeps the cover's aspect ratio, and Math.max avoids dividing by zero. For example,
        // portrait height 2000 gives coverHeight 800, and a 300x400 cover then gets width 600.
        float coverWidth = coverHeight * cover.getWidth() / Math.max(1, cover.getHeight());
        int left = (int) ((width - coverWidth) / 2);
        int top = height / 8;
        Rect dst = new Rect(left, top, (int) (left + coverWidth), (int) (top + coverHeight));
        canvas.drawBitmap(cover, null, dst, null);
        if (bookInfo == null) {
            return;
        }
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        float lineHeight = paint.getFontSpacing() * 1.5f;
        // The first baseline sits one and a half line heights below the cover.
        float y = dst.bottom + lineHeight * 1.5f;
        String[] lines = {bookInfo.getBookName(), bookInfo.getAuthor(), bookInfo.getAuthorSignature(),
                bookInfo.getCopyright(), bookInfo.getPunishInfo()};
        for (String line : lines) {
            // Empty fields are skipped without advancing y, so the lines below move up.
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            canvas.drawText(line, width / 2f, y, paint);
            y += lineHeight;
        }
    }
}
