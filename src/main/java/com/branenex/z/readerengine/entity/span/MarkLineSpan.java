/*
 * Draws mark underlines and an optional note icon from a MarkLineRectItem, ignoring the text and
 * position that layout passes to draw. Each non-empty rectangle in the item gets a line under it,
 * colored by the night-mode setting. For style 4, the last rectangle also gets a note icon, and
 * the icon's area is stored back into the item.
 */
package com.branenex.z.readerengine.entity.span;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import com.branenex.z.components.entity.MarkLineRectItem;
import com.branenex.z.components.settings2.ReaderSettings;
import com.branenex.z.core.AppContext;
import com.branenex.z.core.util.TextMeasure;
import com.branenex.z.readerengine.R;

import java.util.ArrayList;

/**
 * 标注线的Span
 */
public class MarkLineSpan extends ReplacementSpan {

	private Paint paint;
	private int style;
	private MarkLineRectItem markItem;

	private int dpToPx(float dp) {
		return TextMeasure.dpToPx(AppContext.getApplication(), dp);
	}

	private void drawMarkLines(Canvas canvas) {
		if (this.markItem == null) {
			return;
		}

		ArrayList<Rect> rectList = this.markItem.getMarkLineRectList();
		int count = rectList.size();
		for (int index = 0; index < count; index++) {
			Rect rt = rectList.get(index);
			// Null or empty rectangles are skipped; if the last one is skipped, style 4 draws no
			// note icon.
			if (rt == null || rt.isEmpty())
				continue;

			// draw line
			float startX = rt.left,
					y1 = rt.bottom + dpToPx(2),
					endX = rt.right,
					y2 = rt.bottom + dpToPx(2);

			// A night-mode value of 1 picks one fixed color, and any other value picks the other.
			if (ReaderSettings.getInstance().getReadingNightMode() == 1) {
				paint.setColor(Color.parseColor("#212121"));
			} else {
				paint.setColor(Color.parseColor("#ce6c41"));
			}
			canvas.drawLine(startX, y1, endX, y2, paint);

			// draw markNote
			if (style == 4 && (index == rectList.size() - 1)) {
				this.drawNoteIcon(canvas, endX, y2);
			}
		}
	}

	private void drawNoteIcon(Canvas canvas, float x, float y) {
		// The icon box is 15 by 13 dp, starting 5 dp left of the line's end and 7 dp above it; at
		// 1 px per dp, x 100 and y 50 give a box from 95,43 to 110,56.
		int noteLeft = (int) (x - dpToPx(5));
		int noteWidth = dpToPx(15);
		int noteTop = (int) (y - dpToPx(7));
		int noteHeight = dpToPx(13);

		Rect noteRect = new Rect(noteLeft, noteTop, noteLeft + noteWidth, noteTop + noteHeight);
		// Stored before the drawable loads, so the touch area is recorded even when loading fails.
		this.markItem.setMarkNoteTouchRect(noteRect);

		int iconResId = R.drawable.v5_read_mark_note_1;
		if (ReaderSettings.getInstance().getReadingNightMode() == 1) {
			iconResId = R.drawable.v5_read_mark_note_night;
		}
		Drawable d = loadDrawable(iconResId);
		if (d != null) {
			d.setBounds(noteRect);
			d.draw(canvas);
		}
	}

	// Load a bitmap from res
	protected Drawable loadDrawable(int drawableId) {
		return AppContext.getApplication().getResources().getDrawable(drawableId);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		this.drawMarkLines(canvas);
	}


	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
		return 0;
	}

}
