/*
 * Draws a page made of several ReaderPage items by loading each one into the inherited renderer in
 * turn and drawing it without a title; the header is left blank.
 */
package com.branenex.z.readerengine.decor;

import android.content.Context;
import android.graphics.Canvas;

import com.branenex.z.readerengine.entity.qd.ReaderPage;
import com.branenex.z.readerengine.style.ReaderStyle;

public class HongBaoPageView extends PageView {

	public HongBaoPageView(Context context, int pageWidth, int pageHeight,
			ReaderStyle readerStyle) {
		super(context, pageWidth, pageHeight, readerStyle);
	}

	private void drawHongBaoItem(Canvas canvas, ReaderPage item) {
		if (item == null) {
			return;
		}
		// setPage must come before drawPage, since drawPage draws the page the renderer currently
		// holds.
		renderer.setPage(item);
		renderer.drawPage(canvas, pageWidth, false, true);
	}

	@Override
	protected void drawHeader(Canvas canvas) {
	}

	@Override
	protected void drawContent(Canvas canvas) {
		// Nothing is drawn while pageData is null, even when pageItems is set.
		if (pageData == null) {
			return;
		}
		if (pageItems != null) {
			for (int i = 0; i < pageItems.size(); i++) {
				drawHongBaoItem(canvas, pageItems.get(i));
			}
		}
	}
}
