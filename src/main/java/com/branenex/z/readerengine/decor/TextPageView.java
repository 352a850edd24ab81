/*
 * Text page that draws the current page item's title in the chapter title style through the
 * renderer's loading text layout. A null page item gives an empty title. Its release override does
 * not call the base release.
 */
package com.branenex.z.readerengine.decor;

import android.content.Context;
import android.graphics.Canvas;

import com.branenex.z.readerengine.style.ReaderStyle;

public class TextPageView extends PageView {

    public TextPageView(Context context, int pageW, int pageH, ReaderStyle style) {
        super(context, pageW, pageH, style);
    }

    @Override
    public void release() {
    }

    @Override
    protected void drawContent(Canvas canvas) {
        String title = pagerItem == null ? "" : pagerItem.getTitle();
        renderer.drawLoadingText(canvas,title, this.pageHeight, this.pageWidth, style.getChapterTitlePaint());
    }
}
