/*
 * Draws a status strip. Each onDraw first rebuilds the background only when the night mode or
 * background settings have changed, then draws the clock, a battery gauge placed after the clock's
 * measured width, a centred book or chapter title, and a hongbao placeholder whose centre callers
 * can read back. The paint and margins come from setters and must be set before the first draw.
 */
package com.branenex.z.readerengine.decor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.branenex.z.components.settings2.ReaderSettings;
import com.branenex.z.core.image.BitmapFactoryHelper;
import com.branenex.z.core.util.TextMeasure;
import com.branenex.z.core.log.Logger;
import com.branenex.z.readerengine.R;
import com.branenex.z.readerengine.pagerender.PageDrawer;
import com.branenex.z.readerengine.style.ReaderStyle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ScrollStatusBarView extends View {

	private float marginLeft;
	private float marginTop;
	private float marginRight;
	private float batteryPercent;
	private String bookName;
	private String chapterName;
	private boolean scrollOverChapterName;
	private int pageWidth;
	private int pageHeight;
	private Paint paint;
	private int headerHeight; // header高度
	private ReaderSettings readerSettings;
	/**
	 * These hold the last night-mode and background values seen by checkSettingsChanged; they
	 * start at 0, so the first draw rebuilds the background unless both settings read 0.
	 */
	private int lastBackgroundType;
	private int lastBackgroundColor;
	private int lastBatteryState;
	private boolean canDrawHongBao = true;
	// 图标大小
	private static int iconSize;
	/**
	 * This field is static and shared by every instance, like iconSize, which each constructor
	 * resets; drawTime writes it and drawBattery reads it to place the gauge.
	 */
	private static float timeWidth;
	// 上红包相关效果
	private PageDrawer hongBaoDrawer; // 上红包的绘制者
	private float hongBaoMarginTop;
	private int hongBaoWidth; // 上红包的宽高
	private int hongBaoHeight;
	/**
	 * Updated on each draw where the placeholder returns bounds; otherwise the getters keep the
	 * last known centre, which is 0 before any draw.
	 */
	private int hongBaoCenterX;// 红包的中心坐标
	private int hongBaoCenterY;

	public ScrollStatusBarView(Context context, int pageWidth, int pageHeight,
			int headerHeight, ReaderStyle readerStyle) {
		super(context);
		hongBaoDrawer = new PageDrawer(readerStyle, false);
		readerSettings = ReaderSettings.getInstance();
		iconSize = TextMeasure.dpToPx(this.getContext(), 18);
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		this.headerHeight = headerHeight;
	}

	/**
	 * Tiles the source image across the page using ceiling division: a width of 1080 with a
	 * 256-pixel tile gives (1080+255)/256 = 5 columns, or 1280 pixels, and the excess falls
	 * outside the page-sized bitmap. On OutOfMemoryError it logs the error and returns what was
	 * assigned so far, which may be null.
	 */
	private Bitmap createRepeatBackground(int backImage, Bitmap resImage) {
		int repeatW = (pageWidth + resImage.getWidth() - 1)
				/ resImage.getWidth();
		int repeatH = (pageHeight + resImage.getHeight() - 1)
				/ resImage.getHeight();
		Bitmap downloadImage = null;
		try {
			downloadImage = BitmapFactoryHelper.createEmptyBitmap(
					String.format("reader_repeat_bg_%1$s_%2$s_%3$s", backImage,
							pageWidth, pageHeight), pageWidth, pageHeight,
					Bitmap.Config.ARGB_8888);
			Canvas newCanvas = new Canvas(downloadImage);

			for (int i = 0; i < repeatH; i++) {
				for (int j = 0; j < repeatW; j++) {
					newCanvas.drawBitmap(resImage, resImage.getWidth() * j,
							resImage.getHeight() * i, null);
				}
			}
		} catch (OutOfMemoryError e) {
			Logger.logException(e);
		}
		return downloadImage;
	}

	/**
	 * Decodes the chosen background, then stretches readbg1 and readbg5 to page size or tiles the
	 * others, and keeps only the top headerHeight rows as this strip's drawable.
	 */
	private Drawable createBackgroundDrawable(int backImage) {
		Bitmap resImageOld = BitmapFactoryHelper.decodeResource(getResources(),
				String.format("reader_bg_source_%1$s", backImage), backImage);
		Bitmap resImage = null;
		if (backImage == R.drawable.readbg1 || backImage == R.drawable.readbg5) {
			// 背景1和背景5不需要平铺，直接整张拉伸
			resImage = BitmapFactoryHelper.scaleBitmap(String.format(
					"reader_bg_%1$s_%2$s_%3$s", backImage, pageWidth,
					pageHeight), resImageOld, pageWidth, pageHeight, false);
		} else {
			// 其他都需要平铺在我们定义的尺寸上
			resImage = createRepeatBackground(backImage, resImageOld);
		}
		Bitmap header = BitmapFactoryHelper.cropBitmap(String.format(
				"reader_scroll_header_%1$s_%2$s_%3$s", backImage, pageWidth,
				pageHeight), resImage, 0, 0, pageWidth, headerHeight);
		return new BitmapDrawable(header);
	}

	/**
	 * update the background from the reader settings
	 */
	private void updateBackground() {
		if (!checkSettingsChanged())
			return;

		if (readerSettings.getReadingNightMode() == 1) {
			setBackgroundColor(Color.parseColor("#000000"));
			return;
		}

		int backImage = readerSettings.getBackImage();
		int id = 0;
		// Maps the stored setting to a drawable. -999 uses the stored custom colour, -1 uses plain
		// white, and any unlisted value, including 2 and 5, falls back to readbg1.
		switch (backImage) {
		case 1:
			id = R.drawable.readbg1;
			break;
		case 3:
			id = R.drawable.readbg4;
			break;
		case 4:
			id = R.drawable.readbg5;
			break;
		case 6:
			id = R.drawable.readbg7;
			break;
		case 7:
			id = R.drawable.readbg8;
			break;
		case 8:
			id = R.drawable.readbg9;
			break;
		case 9:
			id = R.drawable.readbg10;
			break;
		case -999:
			int backColor = readerSettings.getBackColor();
			setBackgroundColor(backColor);
			return;
		case -1:
			setBackgroundColor(Color.parseColor("#ffffff"));
			return;
		default:
			id = R.drawable.readbg1;
			break;
		}

		setBackgroundDrawable(createBackgroundDrawable(id));
	}

	private void drawBattery(Canvas canvas) {
		// 画电池
		int border = TextMeasure.dpToPx(this.getContext(), 2);// 线的宽度
		int padding = TextMeasure.dpToPx(this.getContext(), 5);// 间距
		// The ascent is negative, so this gives the top of the text box: with an ascent of -30,
		// marginTop 60 and border 6, the outline spans y 36 down to the baseline at 60.
		float textHeight = paint.getFontMetrics().ascent + marginTop
				+ border;// 画笔会自动跳转到基线，所以要取出绘制文字时纵坐标开始的位置
		// The gauge starts after the clock text plus padding; it uses 33dp when timeWidth is 0.
		float left = marginLeft + padding
				+ (timeWidth == 0 ? TextMeasure.dpToPx(this.getContext(), 33) : timeWidth);
		float right = left + iconSize;
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setColor(paint.getColor());
		canvas.drawRect(left, textHeight, right, marginTop, p);
		// 画电池正极
		canvas.drawRect(right, textHeight + border, right + border,
				marginTop - border, p);
		// 画进度
		p = new Paint();
		p.setColor(paint.getColor());
		// The filled bar covers batteryPercent (0 to 100) of the icon width, inset by a few
		// pixels: with iconSize 54 at 50 percent it fills x from left+3 to left+25.
		p.setStyle(Paint.Style.FILL);
		// 当前电量*0.01（这里以总共可用的全矩形电量算百分比）取得电池的实际百分比
		canvas.drawRect(left + 3, textHeight + 2, left + 2 + (1.0f
				* batteryPercent / 100)
				* (right - left) - 4, marginTop - 2, p);
	}

	/**
	 * draw hongbao icon
	 * 
	 * @param canvas
	 */
	private void drawHongBao(Canvas canvas) {
		if (!canDrawHongBao)
			return;
		// Places the placeholder from pageWidth, marginRight and hongBaoMarginTop, and records its
		// centre for getHongBaoCenterX and getHongBaoCenterY.
		Rect bounds = hongBaoDrawer.drawPlaceholder(canvas, pageWidth,
				(int) marginRight, (int) hongBaoMarginTop, hongBaoWidth,
				hongBaoHeight);
		if (bounds != null) {
			hongBaoCenterX = bounds.centerX();
			hongBaoCenterY = bounds.centerY();
		}
	}

	private boolean checkSettingsChanged() {
		int state = readerSettings.getReadingNightMode();
		// A night-mode change returns before the background values are recorded; if the background
		// also changed, the following call reports a change again and rebuilds once more.
		if (state != lastBatteryState) {
			lastBatteryState = state;
			return true;
		}

		int backImage = readerSettings.getBackImage();
		int backColor = readerSettings.getBackColor();
		if (backImage != lastBackgroundType
				|| (backImage == -999 && backColor != lastBackgroundColor)) {
			lastBackgroundType = backImage;
			lastBackgroundColor = backColor;
			return true;
		}

		return false;
	}

	private void drawTime(Canvas canvas) {
		// 得到要绘制的数据
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm",
				Locale.getDefault());
		String timestr = dateFormat.format(new Date());
		// The width is measured on every draw with one pixel added, so drawBattery, which runs
		// next in onDraw, places the gauge after the current time text.
		timeWidth = TextMeasure.measureText(paint, timestr);
		timeWidth += 1;// 加1防止潜在的显示文字不全
		canvas.drawText(timestr, marginLeft, marginTop, paint);
	}

	private void drawTitle(Canvas canvas) {
		// 画标题
		String bookTitle = TextUtils.isEmpty(bookName) ? "" : bookName;
		String chapterTitle;
		// The chapter name is shown only when it is set and scrollOverChapterName is true;
		// otherwise the book name is shown, or an empty string.
		if (!TextUtils.isEmpty(chapterName) && scrollOverChapterName)
			chapterTitle = chapterName;
		else
			chapterTitle = bookTitle;

		float startY = marginTop;
		// Titles longer than 20 characters keep their first 20 plus an ellipsis, then are centred:
		// on a width of 1080, text 300 wide starts at x 390.
		if (chapterTitle.length() > 20)
			chapterTitle = chapterTitle.substring(0, 20) + "...";
		float value = TextMeasure.measureText(paint, chapterTitle);
		float startX = (pageWidth - value) / 2;
		canvas.drawText(chapterTitle, startX, startY, paint);
	}

	public int getHongBaoCenterX() {
		return hongBaoCenterX;
	}

	public int getHongBaoCenterY() {
		return hongBaoCenterY;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		updateBackground();

		drawTime(canvas);
		drawBattery(canvas);
		drawTitle(canvas);
		drawHongBao(canvas);
	}

	public void setBatteryPercent(float batteryPercent) {
		this.batteryPercent = batteryPercent;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public void setHongBaoMarginTop(float hongBaoMarginTop) {
		this.hongBaoMarginTop = hongBaoMarginTop;
	}

	public void setIsCanDrawHongBao(boolean can) {
		canDrawHongBao = can;
	}

	public void setMarginLeft(float marginLeft) {
		this.marginLeft = marginLeft;
	}

	public void setMarginRight(float marginRight) {
		this.marginRight = marginRight;
	}

	public void setMarginTop(float marginTop) {
		this.marginTop = marginTop;
	}

	/**
	 * set the paint
	 * 
	 * @param paint
	 */
	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	/**
	 * 滚动覆盖状态
	 * 
	 * @param scrollOverChapterName
	 */
	public void setScrollOverChapterName(boolean scrollOverChapterName) {
		this.scrollOverChapterName = scrollOverChapterName;
		// This setter also requests a redraw, so the title switch shows at once; values from the
		// other setters wait for the next draw.
		this.invalidate();
	}

}
