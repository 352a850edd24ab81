/*
 * Lays out single rows of reader text: subclasses build chapter text and pages, and each row is
 * handed to layoutLine, which picks a paint and a letter spacing from the row's flags and the
 * configured content width. buildCharRects then measures each glyph and stores positions,
 * per-character rectangles and the row's vertical band in a new PageLayout set on the element.
 * Both read sizes and paints from the ReaderStyle singleton in readerConfig.
 */
package com.branenex.readerengine.page;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.branenex.z.components.entity.ChapterContentItem;
import com.branenex.z.core.AppContext;
import com.branenex.z.core.util.TextMeasure;
import com.branenex.z.readerengine.entity.RichText;
import com.branenex.z.readerengine.entity.qd.PageElement;
import com.branenex.z.readerengine.entity.qd.PageLayout;
import com.branenex.z.readerengine.entity.qd.ReaderPage;
import com.branenex.z.readerengine.style.ReaderStyle;

import java.util.Vector;

public abstract class AbstractPageLayout {

	/**
	 * Subclasses encode text with this charset, so their page cursors are byte offsets in it.
	 */
	protected String charset = "UTF-8";
	protected ReaderStyle readerConfig = ReaderStyle.getInstance();

	public AbstractPageLayout(int screenWidth,int screenHeight) {

	}

	public abstract RichText buildChapter(ChapterContentItem item,
			String subject);

	public abstract Vector<ReaderPage> buildPages(RichText art, long id,
			String subject);

	public abstract Vector<ReaderPage> buildCopyrightPage(long id,
			String subject);

	protected float dpToPx(float dp) {
		return TextMeasure.dpToPx(AppContext.getApplication(), dp);
	}

	/**
	 * Spacing stays 0 unless the row is nearly full; then the leftover width is shared among the
	 * length minus one gaps between characters.
	 */
	protected void layoutLine(PageElement element) {
		// 去掉作者图片标记
		String content = element.getText().replaceAll("\\[authorImg=([\\s\\S]+?)\\]", "");
		// Widths are measured on the text without author-image markers; the script conversion only
		// changes the string that is drawn.
		String drawText = readerConfig.isTraditionalEnabled()
				? readerConfig.getTraditionalConverter().convert(content) : content;

		// A visible element is treated as a title row and gets the title paint; image-hint rows
		// get the footer paint and all other rows the body paint.
		boolean isSubTitle = element.isVisible();
		boolean isHintOrWithoutHint = element.isImageWithoutHint() || element.isImageWithHint();
		TextPaint paint = isSubTitle ? readerConfig.getTitlePaint() :
                (isHintOrWithoutHint ? readerConfig.getFooterPaint() : readerConfig.getBodyPaint());

		int contentWidth = readerConfig.getContentWidth();
		float letterSpaceing = 0;
		float contentWidthValue = TextMeasure.measureText(paint, content);
		float mMinWidth = 0f;
		// Titles are spread only when text plus textSize × titleLineSpacing reaches the width. For
		// example, width 1000, text 900, size 40 and spacing 1.5 give 960, so there is no spread;
		// text 980 gives 1040, so 20 px is shared.
		if (isSubTitle) {
			float freeWidth = contentWidth - contentWidthValue;
			float spread = freeWidth / (content.length() - 1);
			mMinWidth = contentWidthValue
					+ readerConfig.getTextSize()
					* readerConfig.getTitleLineSpacing();
			// 标题未接近满行时不加字距
			letterSpaceing = contentWidth > mMinWidth && !(freeWidth / 2.0F < 0.0F) ? 0 : spread;
		} else if (isHintOrWithoutHint) {
			mMinWidth = contentWidthValue
					+ readerConfig.getTextPadding();
			// 接近满行时两端对齐
			if (contentWidth <= mMinWidth) {
				letterSpaceing = (contentWidth - contentWidthValue) / (content.length() - 1);
			}
		} else {
			// Body rows count as full when less than one text size is left. For example, width
			// 1000, text 970 and size 40 give 1010, so the 30 px is spread.
			mMinWidth = contentWidthValue
					+ readerConfig.getTextSize();
			if (contentWidth <= mMinWidth) {
				letterSpaceing = (contentWidth - contentWidthValue) / (content.length() - 1);
			}
		}
		buildCharRects(drawText, element.getY(), paint, letterSpaceing,
				isSubTitle, 0, element);
	}

	/**计算一行中每个字的绘制位置和矩形区域
	 * @param str           内容
	 * @param startY        绘制的高度开始
	 * @param paint         文字画笔
	 * @param letterSpacing 文字的距离
	 * @param isSubTitle    是否是子标题
	 * @param textPaddingH  标题额外的水平偏移
	 * @param elementNew    内容实体
	 */
	protected void buildCharRects(String str, float startY, Paint paint,
                                  float letterSpacing, boolean isSubTitle,
                                  float textPaddingH, PageElement elementNew) {
		PageLayout layout = new PageLayout();
		int elementType = elementNew.getType();
		float wLen[] = new float[str.length()];
		int count = paint.getTextWidths(str, wLen);
		float xy[] = new float[count * 2];
		float startX;
		// Type 3 rows are footnote lines: they start 2 dp past the header offset, or 29 dp when
		// they carry an image hint.
		if (elementType == 3) {//脚标的首行缩进
			if(!elementNew.isImageWithHint()){
				startX = readerConfig.getHeaderOffset()+dpToPx(2);
			}else{
				startX = readerConfig.getHeaderOffset()+dpToPx(29);
			}
		} else {
			startX = readerConfig.getPaddingX();
		}
		if (isSubTitle) {
			if (textPaddingH > 0)
				startX += textPaddingH;
		}
		elementNew.setX(startX);
		Rect rects[] = new Rect[count];
		int lastBottom = 0;
		int top;
		int bottom;
		//图片与标题的距离
		float imageTextPadding = dpToPx(5);
		// The band is the same for every glyph in the row. Hint rows end 5 dp above startY and are
		// textPadding tall; other rows end 2 dp below startY and reach up one line gap, or one top
		// margin for image rows without a hint.
		if (elementNew.isImageWithHint()) {
			bottom = (int) (startY - imageTextPadding);
			top = (int) (bottom - readerConfig.getTextPadding());
		} else {
			bottom = (int) (startY + dpToPx(2));
			top = bottom - (int) (elementNew.isImageWithoutHint() ? readerConfig.getTopMargin(false) :
                    readerConfig.getLineGap());
		}
		// 计算画的位置，只考虑水平排版
		for (int i = 0; i < count; ++i) {
			xy[i * 2] = startX;
			xy[i * 2 + 1] = startY - (elementNew.isImageWithHint() ? imageTextPadding : 0);
			int mLeft = (int) startX;
			startX += (wLen[i] + letterSpacing);
			int right = (int) (startX);
			Rect rect = null;
			// Full-width spaces get an empty rect, but their width still advances startX.
			if (str.charAt(i) == '　'){
				rect = new Rect(0, 0, 0, 0);
				if(layout.getLeft() == 0){
					layout.setBounds(rect);
				}
			}else{
				rect = new Rect(mLeft, top, right, bottom);
				// Bounds come from each rect seen while the layout's left is still 0; lastBottom
				// keeps the index of the last such character and later becomes the top pad.
				if (layout.getLeft() == 0) {
					layout.setBounds(rect);
					lastBottom = i;
				}
			}
			rects[i] = rect;
		}
		layout.setCharPositions(xy);
		layout.setRects(rects);
		layout.setBottomPad(top);
		layout.setMargin(bottom);
		layout.setLineGap((top + bottom) >> 1);
		//设置裁剪区域
		Rect tr = rects.length == 0 ? null : rects[rects.length - 1];
		layout.setClipRect(tr);
		//开始位置
		layout.setTopPad(lastBottom);
		elementNew.setLayout(layout);
	}

}
