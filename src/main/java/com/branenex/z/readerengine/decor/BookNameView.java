/*
 * Draws one line of header text: the book name, or the chapter name once the page index is above
 * zero, cut to 20 characters plus "..." and placed at the given margins with the supplied paint.
 */
package com.branenex.z.readerengine.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.branenex.z.core.util.TextMeasure;

public class BookNameView extends View 
{
	private Paint paint;
	private float marginLeft;
	private float marginTop;
	private String bookName;
	private String chapterName;
	private int pagerIndex;
	
	public BookNameView(Context context)
	{
		super(context);
	}
	
	public void setPaint(Paint paint)
	{
		this.paint = paint;
	}
	
	public void setBookName(String bookName)
	{
		this.bookName = bookName;
	}
	
	public void setChapterName(String chapterName)
	{
		this.chapterName = chapterName;
	}
	
	public void setMarginTop(float margin)
	{
		this.marginTop = margin;
	}
	
	public void setMarginLeft(float margin)
	{
		this.marginLeft = margin;
	}
	
	public void setPagerIndex(int pagerIndex)
	{
		this.pagerIndex = pagerIndex;
	}
	
	/**
	 * The chapter name replaces the book name only when it is non-empty and pagerIndex is above
	 * zero, so page 0 keeps the book name. The baseline is marginTop plus the font height, so the
	 * text's top sits near marginTop. A 25-character title becomes its first 20 characters
	 * followed by "...". setPaint must be called before the view draws, because the paint is used
	 * both to measure and to draw.
	 */
	private void drawName(Canvas canvas)
	{
		String temp = "";
		if(TextUtils.isEmpty(this.bookName)){
			temp = "";
		}else{
			temp = this.bookName;
		}
		if(!TextUtils.isEmpty(this.chapterName) && this.pagerIndex > 0){
			temp = this.chapterName;
		}
		float marginT = this.marginTop + TextMeasure.getFontHeight(paint);
		if(temp.length() > 20){
			temp = temp.substring(0, 20) +"...";
		}
		canvas.drawText(temp, this.marginLeft, marginT, this.paint);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		drawName(canvas);
	}
	
}
