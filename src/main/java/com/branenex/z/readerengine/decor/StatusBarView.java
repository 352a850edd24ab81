/*
 * Status bar drawn at the bottom of a page. On the left is the reading progress as a percentage
 * with one decimal place. On the right is a battery outline filled to batteryPercent, and the
 * current HH:mm time sits just left of the battery. All three share the supplied paint's colour
 * and the same baseline, pageHeight minus marginBottom. setPaint must be called before drawing.
 */
package com.branenex.z.readerengine.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.branenex.z.core.util.TextMeasure;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StatusBarView extends View 
{
	private Paint paint;
	/**
	 * A fraction from 0 to 1. drawPercent multiplies it by 100.
	 */
	private float percent;
	/**
	 * Expected on a 0 to 100 scale, since drawBattery divides it by 100.
	 */
	private float batteryPercent;
	private int pageHeight;
	private float marginLeft;
	private float marginBottom;
	private int pageWidth;
	
	public StatusBarView(Context context, int width, int height) 
	{
		super(context);
		this.pageWidth = width;
		this.pageHeight = height;
	}
	
	public void setPaint(Paint paint)
	{
		this.paint = paint;
	}
	
	public void setPercent(float percent)
	{
		this.percent = percent;
	}
	
	public void setMarginLeft(float margin)
	{
		this.marginLeft = margin;
	}
	
	public void setMarginBottom(float margin)
	{
		this.marginBottom = margin;
	}
	
	public void setPagerCountStr(String str)
	{
	}
	
	public void setBatteryPercent(float value)//电池核心电量
	{
		this.batteryPercent = value;
	}
	
	public void setIsShowPageCount(boolean isShow)
	{
	}

	/**
	 * The body is 15dp wide, ending marginLeft from the right edge. Its top is the baseline plus
	 * the font ascent, which is negative, plus a 2dp padding. A terminal nub padding wide is drawn
	 * past the right edge. The fill starts 3px inside and its right edge is
	 * left+2+pct/100*width-4. For example, at 50% on a 45px-wide body the fill ends at left+20.5.
	 */
	private void drawBattery(Canvas canvas)
	{
		int padding = TextMeasure.dpToPx(getContext(), 2);
		Paint.FontMetrics metrics = this.paint.getFontMetrics();
		float batteryBottom = this.pageHeight - this.marginBottom;
		float batteryTop = batteryBottom + metrics.ascent + padding;
		float batteryRight = pageWidth - this.marginLeft;
		float batteryLeft = batteryRight - TextMeasure.dpToPx(getContext(), 15);
		Paint batteryPaint = new Paint();
		batteryPaint.setStyle(Paint.Style.STROKE);
		batteryPaint.setColor(paint.getColor());
		canvas.drawRect(batteryLeft, batteryTop, batteryRight, batteryBottom, batteryPaint);
		canvas.drawRect(batteryRight, batteryTop + padding, batteryRight + padding, batteryBottom -padding, batteryPaint);
		batteryPaint = new Paint();
		batteryPaint.setColor(paint.getColor());
		batteryPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(batteryLeft+3, batteryTop+2, batteryLeft+2+(1f*batteryPercent/100*(batteryRight - batteryLeft) - 4), batteryBottom-2, batteryPaint);
	}
	
	private void drawPercent(Canvas canvas)
	{
		DecimalFormat format = new DecimalFormat("#0.0");
		// A percent of 0.1234 becomes "12.3%". The "#0.0" pattern keeps one decimal place and at
		// least one integer digit.
		String percentStr = format.format(this.percent*100)+"%";
		canvas.drawText(percentStr, this.marginLeft, this.pageHeight - this.marginBottom, this.paint);
	}
	
	private void drawTime(Canvas canvas)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm",Locale.getDefault());
		Date date = new Date();
		String timeStr = dateFormat.format(date);
		float len = TextMeasure.measureText(paint, timeStr)+1;
		// The text's right edge sits 2dp left of the battery. Its x is the page width minus the
		// right margin, the 15dp battery width, the measured text width plus 1, and the 2dp gap.
		canvas.drawText(timeStr, pageWidth - this.marginLeft - TextMeasure.dpToPx(getContext(), 15) - len - TextMeasure.dpToPx(getContext(), 2), this.pageHeight - this.marginBottom, this.paint);
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		drawPercent(canvas);
		drawTime(canvas);
		drawBattery(canvas);
	}

}
