/*
 * Renders a chapter page: drawContent hands the renderer inherited from PageView the canvas, page
 * width and title flag, so it draws whatever page the renderer currently holds; construction and
 * release go straight to PageView.
 */
package com.branenex.z.readerengine.decor;

import android.content.Context;
import android.graphics.Canvas;

import com.branenex.z.readerengine.style.ReaderStyle;

/**
 * 根据页宽和页高绘制一个view，绘制输入的pageData
 */

public class ChapterPageView extends PageView {

	public ChapterPageView(Context context, int pageWidth, int pageHeight,
			ReaderStyle readerStyle) {
		super(context, pageWidth, pageHeight, readerStyle);
	}

	@Override
	protected void drawContent(Canvas canvas) {
		// Draws whatever page the renderer already holds, with the title flag.
		renderer.drawPage(canvas, pageWidth, drawTitle, false);
	}

	@Override
	public void release() {
		super.release();
	}

}
