/*
 * Renders one reader page onto an Android Canvas. It draws text lines at per-character positions,
 * cover images, translucent item blocks with avatar and signature art, and the footer: page count,
 * progress percent, clock and battery. It also draws selection highlights and the start and end
 * markers. Callers set state with setPage, setContent, setClipRect and setPageIndex, then call
 * drawPage, which dispatches each element by type (1 text, 2 cover, 3 item block) and finally
 * draws the content's MarkLineSpans. The ReaderStyle given to the constructor supplies every
 * paint, margin and screen size. The page, background, footer, page-info, loading and retry
 * methods save the canvas, clip to clipRect when it is set, and restore afterwards.
 */
package com.branenex.z.readerengine.pagerender;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;

import com.branenex.z.components.settings2.ReaderSettings;
import com.branenex.z.core.AppContext;
import com.branenex.z.core.image.BitmapCache;
import com.branenex.z.core.image.BitmapFactoryHelper;
import com.branenex.z.core.util.TextMeasure;
import com.branenex.z.core.log.Logger;
import com.branenex.z.readerengine.R;
import com.branenex.z.readerengine.entity.QDPageCategory;
import com.branenex.z.readerengine.entity.RichText;
import com.branenex.z.readerengine.entity.qd.PageLayout;
import com.branenex.z.readerengine.entity.qd.PageElement;
import com.branenex.z.readerengine.entity.qd.ReaderPage;
import com.branenex.z.readerengine.entity.qd.TextLine;
import com.branenex.z.readerengine.entity.span.AvatarSpan;
import com.branenex.z.readerengine.entity.span.MarkLineSpan;
import com.branenex.z.readerengine.style.ReaderStyle;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class PageDrawer {

    /**
     * Set by the constructor, and true only on API 15 (ICE_CREAM_SANDWICH_MR1). When true,
     * drawTextLine draws each character with its own drawText call instead of one drawPosText
     * call.
     */
    private boolean legacyDraw = false;

    /**
     * Supplies the elements, the start and end text offsets, the page index and hitTest. drawSpans
     * returns early while it or content is null.
     */
    private ReaderPage page;
    private RichText content;

    private ReaderStyle style;

    /**
     * When non-null, each method that saves the canvas clips to this rect before drawing.
     */
    private Rect clipRect;

    /**
     * Passed to page.hitTest together with a line number to decide whether that line is drawn as
     * selected.
     */
    private int pageIndex;

    /**
     * When true, drawBackground wipes the canvas to transparent with PorterDuff CLEAR before
     * painting the colour or image.
     */
    private boolean clearBackground;

    private float fontHeight(Paint p) {
        return TextMeasure.getFontHeight(p);
    }

    private float textWidth(Paint p, String txt) {
        return TextMeasure.measureText(p, txt);
    }

    private int dp(float value) {
        return TextMeasure.dpToPx(AppContext.getApplication(), value);
    }

    /**
     * Asks content for every MarkLineSpan between the page's start and end offsets and lets each
     * span draw itself. drawPage calls this after all elements, so the lines land on top of the
     * text.
     */
    private void drawSpans(Canvas canvas) {
        if (page == null || content == null) {
            return;
        }
        int position = page.getStartOffset();
        int endPosition = page.getEndOffset();

        MarkLineSpan[] spans = content.getSpans(position, endPosition, MarkLineSpan.class);
        if (spans == null) {
            return;
        }

        for (MarkLineSpan span : spans) {
            span.draw(canvas, null, 0, 0, 0, 0, 0, 0, null);
        }
    }

    /**
     * Formats the current time as HH:mm. The text's right edge ends dp(2) plus 1px left of the
     * battery outline, which starts at width - offset - dp(15). Its baseline is height -
     * bottomMargin, the same line as the battery's bottom edge.
     */
    private void drawClock(Canvas canvas, float offset, int width, int height, float bottomMargin, Paint fgPaint) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String batterStr = sdf.format(new Date());

        float textWidth = TextMeasure.measureText(fgPaint, batterStr);
        textWidth += 1;
        float batterX = width - offset - dp(15) - textWidth;

        float y = height - bottomMargin;

        batterX -= dp(2);
        canvas.drawText(batterStr, batterX, y, fgPaint);
    }

    /**
     * w is a battery percentage from 0 to 100. The outline runs from x1 to width - offset. Its top
     * sits at the baseline plus the (negative) ascent plus dp(2), and its bottom at the baseline.
     */
    private void drawBattery(Canvas canvas, int width, int height, float bottomMargin, float offset, float w, Paint fgPaint) {
        int px = dp(2);

        Paint.FontMetrics fontMetrics = fgPaint.getFontMetrics();
        float y1 = height - bottomMargin + fontMetrics.ascent + px;
        float x1 = width - offset - dp(15);

        float x2 = width - offset;
        float y2 = height - bottomMargin;

        Paint border = new Paint();
        border.setStyle(Paint.Style.STROKE);
        border.setColor(fgPaint.getColor());

        canvas.drawRect(x1, y1, x2, y2, border);
        // The terminal nub sits just right of the outline: dp(2) wide, and inset dp(2) from the
        // top and bottom.
        canvas.drawRect(x2, y1 + px, x2 + px, y2 - px, border);

        Paint fill = new Paint();
        fill.setColor(fgPaint.getColor());
        fill.setStyle(Paint.Style.FILL);

        float offsetX = 3f;
        // The right edge of the fill scales with w, and the left edge is x1 + 3. For example, with
        // x1 = 100, x2 = 130 and w = 50, the fill runs from 103 to 0.5*30 - 4 + 102 = 113; with w
        // = 100 it ends at 128.
        float w1 = w * 1f / 100.0f * (x2 - x1) - 4f + (x1 + 2f);
        float h1 = y1 + 2f;
        float h2 = y2 - 2f;
        canvas.drawRect(offsetX + x1, h1, w1, h2, fill);
    }

    /**
     * Paints the selection band behind a line. charPositions holds x,y pairs. The band's left edge
     * is the x of the first non-whitespace character; it stays 0 when the line is all whitespace.
     * The right edge is the last pair's x plus the last character's width. bMedia true uses the
     * tighter insets: dp(2) below the font top and dp(3) below the baseline, instead of dp(5) and
     * dp(4).
     */
    private void drawTextBackground(Canvas canvas, Paint paint, String textLine, float y, float[] charPositions, boolean bMedia) {
        String tempText = textLine.replaceAll("\\s*", "");
        float[] widths = new float[textLine.length()];
        int NUM = paint.getTextWidths(textLine, widths);

        //选取一个最近的字符，用于开始位置

        float left = 0;
        for (int pos = 0; pos < NUM; pos++) {
            if (tempText.length() > 0 && textLine.length() > 0
                    && tempText.charAt(0) == textLine.charAt(pos)) {
                left = charPositions[pos * 2 + 0];
                break;
            }
        }

        //计算顶部
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        Rect rect = new Rect();
        rect.left = (int) left;
        rect.top = (int) (y - Math.ceil(fontMetrics.descent - fontMetrics.top) + dp(bMedia ? 2 : 5));
        // charPositions.length - 2 is the x of the last pair, so the array must hold one x,y pair
        // per character.
        float endX = charPositions[charPositions.length - 2] + widths[widths.length - 1];
        rect.right = (int) endX;
        rect.bottom = (int) y + dp(bMedia ? 3 : 4);
        canvas.drawRect(rect, style.getHighlightPaint());
    }

    /**
     * Empty text draws nothing. The selection band is painted first so the glyphs end up on top of
     * it. The top argument only sets the band's baseline; the glyphs go where charPositions says.
     * Exceptions are logged and swallowed, so one bad line does not stop the rest of the page.
     */
    private void drawTextLine(Canvas canvas, Paint paint, String textLine, float top, float[] charPositions, boolean bMedia, boolean selected, boolean adjustWidth) {
        try {
            if (TextUtils.isEmpty(textLine)) {
                return;
            }
            if (selected) {
                drawTextBackground(canvas, paint, textLine, top, charPositions, adjustWidth);
            }

            if (legacyDraw) {
                drawCharsAt(canvas, paint, textLine.toCharArray(), textLine.length(), 0, charPositions);
            } else {
                canvas.drawPosText(textLine, charPositions, paint);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Draws count characters one at a time, beginning at text[start]. The character text[start +
     * i] goes to pair i of positions, because positions is indexed from 0 whatever start is.
     */
    private void drawCharsAt(Canvas canvas, Paint paint, char[] text, int count, int start, float[] positions) {
        for (int i = 0; i < count; i++) {
            int idx = i * 2;
            canvas.drawText(text, start + i, 1, positions[idx], positions[idx + 1], paint);
        }
    }

    /**
     * Draws an image caption with the footer paint. A caption is selected only when lazy is set
     * and page.hitTest matches the line. In virtual mode every y in a copy of the layout positions
     * is replaced by bottom, so the caption lies flat on that baseline.
     */
    private void drawTitleText(Canvas canvas, PageElement pageLine, float bottom, int lineNo, boolean lazy, boolean virtual) {
        String text = pageLine.getText();

        if (style.isTraditionalEnabled()) {
            text = style.getTraditionalConverter().convert(text);
        }

        TextPaint tp = style.getFooterPaint();
        boolean selected = false;
        if (lazy) {
            if (page.hitTest(lineNo, pageIndex)) {
                selected = true;
            }
        }

        PageLayout layout = pageLine.getLayout();
        if (layout != null) {
            float[] charWidths = layout.getCharPositions();
            if (virtual) {
                // Works on a copy, so the positions stored in the layout keep their original y
                // values.
                float[] charPositions = Arrays.copyOf(charWidths, charWidths.length);
                for (int i = 0; i < charPositions.length / 2; i++) {
                    charPositions[i * 2 + 1] = bottom;
                }
                drawTextLine(canvas, tp, text, bottom - dp(11), charPositions, false, selected, true);
            } else {
                drawTextLine(canvas, tp, text, bottom - dp(11), charWidths, false, selected, true);
            }
        }
    }

    /**
     * Fills a white block at alpha 51 of 255 from the paddingX on the left to the paddingX on the
     * right. It spans from bottom minus the style's top margin down to bottom, plus dp(15) on the
     * last element. Only after that does it draw the author block or the image caption on top.
     */
    private void drawItemBackground(Canvas canvas, PageElement pageLine, float bottom, int lineX, boolean isLastLine, boolean lazy, boolean isVisual) {
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setAlpha(51);
        p.setStyle(Paint.Style.FILL);

        float delta = 0;
        if (isLastLine) {
            delta = dp(15);
        }
        float rectBottom = bottom + delta;
        float rectTop = bottom - style.getTopMargin(pageLine.isImageWithHint());
        float left = style.getPaddingX();
        float right = style.getScreenWidth() - style.getPaddingX();

        RectF rectFf = new RectF(left, rectTop, right, rectBottom);
        Path localPath = new Path();

        // addRoundRect takes x,y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners. The first element or an image-with-hint gets rounded top corners,
        // the last element gets rounded bottom corners, and middle elements stay square.
        float[] radius;
        if (pageLine.isImageWithHint() || lineX == 0) {
            //绘制首行，顶部为圆角
            radius = new float[]{12f, 12f, 12f, 12f, 0, 0, 0, 0};
        } else {
            if (isLastLine) {
                //绘制末行，底部为圆齿
                radius = new float[]{0, 0, 0, 0, 12f, 12f, 12f, 12f};
            } else {
                //绘制中间行
                radius = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
            }
        }

        localPath.addRoundRect(rectFf, radius, Path.Direction.CW);
        canvas.drawPath(localPath, p);

        if (pageLine.isImageWithHint()) {
            drawAuthorBlock(canvas, pageLine, bottom, lineX, lazy, isVisual);
        } else if (pageLine.isImageWithoutHint()) {
            //绘制图片标题
            drawTitleText(canvas, pageLine, bottom, lineX, lazy, isVisual);
        }
    }

    /**
     * An empty progress string falls back to "0/0". The baseline is raised offsetY above y.
     */
    private void drawSafeText(Canvas canvas, String prog, float w, float x, int y, float offsetY, Paint p) {
        if (TextUtils.isEmpty(prog)) {
            prog = "0/0";
        }
        canvas.drawText(prog, x, y - offsetY, p);
    }

    /**
     * Uses pagehead when chapterName is empty or pageCount is at most 0. drawFooter passes the
     * zero-based page index here, so the first page and a null page show pagehead. Names longer
     * than 20 characters keep their first 20 and gain "...". The baseline is one font height below
     * y.
     */
    private void drawTruncatedText(Canvas canvas, String pagehead, String chapterName, int pageCount, float x, float y, Paint p) {
        //绘制标题
        if (TextUtils.isEmpty(chapterName) || pageCount <= 0) {
            chapterName = pagehead;
        }
        float baseLine = y + TextMeasure.getFontHeight(p);
        String titleText = chapterName;
        int split = 20;
        if (chapterName.length() > split) {
            titleText = chapterName.substring(0, split) + "...";
        }
        canvas.drawText(titleText, x, baseLine, p);
    }

    /**
     * Picks the title paint when the element reports isVisible and the body paint otherwise.
     * Selection is checked only in non-virtual mode, and only when lazy is set. In virtual mode
     * every y is flattened to bottom, on a copy of the positions.
     */
    private void drawContentText(PageElement pageLine, Canvas canvas, float bottom, int lineNo, boolean lazy, boolean virtual) {
        //绘制内容

        String text = pageLine.getText();

        if (style.isTraditionalEnabled()) {
            text = style.getTraditionalConverter().convert(text);
        }


        TextPaint tp;
        boolean isTitle = false;
        if (pageLine.isVisible()) {
            isTitle = true;
            tp = style.getTitlePaint();
        } else {
            tp = style.getBodyPaint();
        }

        boolean selected = false;

        PageLayout layout = pageLine.getLayout();
        if (layout != null) {
            float[] charWidths = layout.getCharPositions();
            if (virtual) { //内容线性显示
                float[] charPositions = Arrays.copyOf(charWidths, charWidths.length);
                for (int i = 0; i < charPositions.length / 2; i++) {
                    charPositions[i * 2 + 1] = bottom;
                }
                drawTextLine(canvas, tp, text, bottom, charPositions, isTitle, selected, false);
            } else { //内容原始显示
                if (lazy) {
                    if (page.hitTest(lineNo, pageIndex)) {
                        selected = true;
                    }
                }
                drawTextLine(canvas, tp, text, bottom, charWidths, isTitle, selected, false);
            }
        }
    }

    /**
     * Draws a type-3 block's avatars, then its author text, then, for image-with-hint elements,
     * the signature picture. The vertical anchor is getWidth() in virtual mode and getY()
     * otherwise, the same rule drawPage uses.
     */
    private void drawAuthorBlock(Canvas canvas, PageElement pageLine, float bottom, int lineX, boolean lazy, boolean virtual) {
        //绘制头像
        int offset = page.getStartOffset();
        // Each span on the page is drawn from top minus the hint height down to top.
        AvatarSpan[] imageSpans = content.getSpans(offset, page.getEndOffset(), AvatarSpan.class);
        if (imageSpans != null) {
            for (AvatarSpan span : imageSpans) {
                int top = (int) (virtual ? pageLine.getWidth() : pageLine.getY());
                int y0 = top - pageLine.getHint().getIndex();
                span.draw(canvas, null, 0, 0, style.getHeaderOffset(), y0, 0, top, null);
            }
        }

        //绘制作者信息等
        String text = pageLine.getText();
        // Removes every [authorImg=...] tag with a non-greedy match, so "[authorImg=a.png]Name"
        // becomes "Name".
        text = text.replaceAll("\\[authorImg=([\\s\\S]+?)\\]", "");
        String title = text;
        if (style.isTraditionalEnabled()) {
            title = style.getTraditionalConverter().convert(text);
        }


        Paint tp = style.getFooterPaint();
        // A footer colour of 0 means the style sets no colour of its own. The paint is then
        // darkened to #4e4e4d for the author text, and changed to #7a7a7a once that text is drawn.
        if (style.getFooterColor() == 0) {
            tp.setColor(Color.parseColor("#4e4e4d"));
        }

        boolean selected = false;
        if (lazy) {
            if (page.hitTest(lineX, pageIndex)) {
                selected = true;
            }
        }

        PageLayout layout = pageLine.getLayout();
        if (layout != null) {
            float[] charWidths = layout.getCharPositions();
            if (virtual) { //内容线性显示
                float[] charPositions = Arrays.copyOf(charWidths, charWidths.length);
                for (int i = 0; i < charPositions.length / 2; i++) {
                    // In virtual mode the author text sits dp(5) above bottom, while the highlight
                    // baseline uses bottom - dp(11).
                    charPositions[i * 2 + 1] = bottom - dp(5);
                }
                drawTextLine(canvas, tp, title, bottom - dp(11), charPositions, false, selected, true);
            } else { //内容原始显示
                drawTextLine(canvas, tp, title, bottom - dp(11), charWidths, false, selected, true);
            }
        }

        if (style.getFooterColor() == 0) {
            tp.setColor(Color.parseColor("#7a7a7a"));
        }

        if (pageLine.isImageWithHint()) {
            // The signature is dp(120) by dp(80) and right-aligned at screenWidth - headerOffset.
            // Its bottom edge sits half the item spacing below the element's anchor.
            if (pageLine.getType() == 3) { // 绘制作者签名
                Bitmap bitmap = loadBitmap(R.drawable.v650_author_text);
                if (bitmap != null) {
                    int nWidth = dp(120);
                    int nHeight = dp(80);

                    int top = (int) (virtual ? pageLine.getWidth() : pageLine.getY());
                    int spacingImage = (int) (style.getItemSpacing() / 2f);
                    top += spacingImage;
                    int x0 = (int) (style.getScreenWidth() - style.getHeaderOffset() - nWidth);
                    Rect rect = new Rect(x0, top - nHeight, x0 + nWidth, top);

                    canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, null);
                }
            }
        }
    }

    /**
     * w is a progress fraction formatted with one decimal place, so 0.256 becomes "25.6%". The
     * text starts dp(5) past the measured width of the page-count string, which places it right
     * after the count that drawSafeText draws at the same x.
     */
    private void drawProgressPercent(Canvas canvas, String prog, float w, float x, int y, float offsetY, Paint p) {
        String progText = prog;
        if (TextUtils.isEmpty(prog)) {
            progText = "0/0";
        }
        //80%
        int len = (int) TextMeasure.measureText(p, progText);
        String text = new DecimalFormat("#0.0").format(w * 100) + "%";
        canvas.drawText(text, x + len + dp(5), y - offsetY, p);
    }

    // region public interface

    protected Bitmap loadBitmap(int resId) {
        Bitmap bmp = null;
        try {
            bmp = BitmapFactoryHelper.decodeResource(AppContext.getApplication().getResources(), "Res_" + resId, resId);
        } catch (OutOfMemoryError e) {
            Logger.logException(e);
        }
        return bmp;
    }

    public Rect drawPlaceholder(Canvas canvas, int x, int y, int width, int height, int num) {
        return null;
    }

    /**
     * Lays out a centred panel: an optional title cut to 20 characters, the hint, then a dp(90) by
     * dp(40) button labelled 重试. It returns the button's rect in canvas coordinates. The title
     * baseline starts at (h - titleHeight) / 2 - dp(15), moved up a further dp(5) when a title is
     * shown. For example, h = 1000 and a titleHeight of 40 give 480 - dp(15).
     */
    public Rect drawRetryPanel(Canvas canvas, int i, String hint, String title, int w, int h, Paint tpTitle, Paint bg, Paint tp) {


        canvas.save();
        float titleHeight = 0;
        if (clipRect != null) {
            canvas.clipRect(clipRect);
        }
        titleHeight = fontHeight(tpTitle);
        float top = (h - titleHeight) / 2f - dp(15);
        if (!TextUtils.isEmpty(title)) {
            int split = 20;
            if (title.length() > split) {
                title = title.substring(0, split) + "...";
            }
            top -= dp(5);
            canvas.drawText(title, (w - textWidth(tpTitle, title)) / 2, top, tpTitle);
            top += titleHeight;
            top += dp(5);
        }

        canvas.drawText(hint, (w - textWidth(tpTitle, hint)) / 2, top, tpTitle);
        top = top + dp(5);

        // The button sits dp(15) below the hint's baseline: dp(5) plus dp(10).
        int width = dp(90);
        int height = dp(40);

        int x = (int) ((w - width) / 2f);
        top = top + dp(10);

        Rect rectBg = new Rect(x, (int) top, (int) ((w - width) / 2f + width), (int) (top + height));
        canvas.drawRect(rectBg, bg);

        // The label's baseline is derived from the title font's height and the label font's height
        // inside the dp(40) box, then lifted dp(2).
        canvas.drawText("重试", (w - textWidth(tp, "重试")) / 2, top + titleHeight + (height - fontHeight(tp)) / 3 - dp(2), tp);

        canvas.restore();

        return rectBg;
    }

    /**
     * Draws a red bar dp(2) wide whose left edge is marker.right, one body-font height tall, with
     * its bottom at marker.bottom - dp(2) + descent. A dot of radius dp(5) hangs just below the
     * bar. The returned rect is the bar grown by dp(10) on each side, which also covers the dot.
     */
    public Rect drawEndMarker(Canvas canvas, Rect marker) {
        if (marker == null) {
            return null;
        }
        TextPaint tp = style.getBodyPaint();
        Paint.FontMetrics fontMetrics = tp.getFontMetrics();
        int textHeight = (int) TextMeasure.getFontHeight(tp);

        int rectPadding = dp(10);
        int rectWidth = dp(2);
        int lineX = marker.right;

        int right = lineX + rectWidth;
        int bottom = marker.bottom - dp(2) + (int) fontMetrics.descent;
        int top = bottom - textHeight;


        Rect rect = new Rect(lineX, top, right, bottom);
        canvas.drawRect(rect, style.getRedPaint());

        int centerX = rect.right - rect.width() / 2;
        int centerY = bottom;
        canvas.drawCircle(centerX, centerY + dp(5), dp(5), style.getRedPaint());

        return new Rect(lineX - rectPadding, top - rectPadding, right + rectPadding, bottom + rectPadding);
    }


    public void clearContent() {
        this.content = null;
    }

    /**
     * A back-image setting of -999, or a background bitmap that is missing or recycled, gives a
     * plain colour fill. Otherwise the bitmap is drawn unscaled with its top-left corner at (0,
     * y).
     */
    public void drawBackground(Canvas canvas, int y) {
        if (canvas == null) {
            return;
        }
        if (canvas != null) {
            canvas.save();
        }
        if (clipRect != null) {
            canvas.clipRect(clipRect);
        }

        if (clearBackground) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
        // Draw background
        Bitmap bmpBackground = style.getBackgroundBitmap();

        if (ReaderSettings.getInstance().getBackImage() == -999 || bmpBackground == null || bmpBackground.isRecycled()) { // 面板背景色
            canvas.drawColor(style.getBackgroundColor());
        } else { // 面板背景图
            int pt = y;
            canvas.drawBitmap(bmpBackground, 0, pt, null);
        }
        canvas.restore();
    }

    /**
     * Draws along the bottom of the screen, using the footer text size as the bottom margin. The
     * page number is 1-based, so page index 4 of 12 gives "5/12"; it defaults to 1 when no page is
     * set. The count is drawn only for PAGE_CATEGORY_QD pages. The percent, clock and battery are
     * drawn on every call. battery is 0 to 100.
     */
    public void drawPageInfo(Canvas canvas, int pageTotal, float w, float battery) {
        canvas.save();
        if (clipRect != null) {
            canvas.clipRect(clipRect);
        }
        int width = style.getScreenWidth();
        int y = style.getScreenHeight();

        float px = style.getPaddingX();
        float offsetY = style.getFooterTextSize();
        Paint fg = style.getPageNumPaint();

        int pageNo = 1;
        if (page != null) {
            pageNo = page.getPageIndex() + 1;
        }
        String prog = pageNo + "/" + pageTotal;

        //画面左下角
        if (page != null && page.getCategory() == QDPageCategory.PAGE_CATEGORY_QD) {
            drawSafeText(canvas, prog, w, px, y, offsetY, fg);
        }

        //进度百分比
        drawProgressPercent(canvas, prog, w, px, y, offsetY, fg);
        //时钟
        drawClock(canvas, px, width, y, offsetY, fg);
        //电池
        drawBattery(canvas, width, y, offsetY, px, battery, fg);
        canvas.restore();
    }

    /**
     * Walks the page's elements in list order. bottom comes from getWidth() in virtual mode and
     * from getY() otherwise. The loop index, not the element's own line number, is passed on as
     * the line used for hit testing and for choosing rounded corners. Each element's exceptions
     * are logged, so one failure does not stop the others.
     */
    public void drawPage(Canvas canvas, int width, boolean lazy, boolean virtualMode) {
        if (page == null) {
            return;
        }

        ArrayList<PageElement> lines = page.getElements();
        if (lines == null) {
            return;
        }
        canvas.save();
        if (this.clipRect != null) {
            canvas.clipRect(this.clipRect);
        }

        //遍历

        for (int i = 0; i < lines.size(); i++) {
            PageElement pageLine = lines.get(i);
            if (pageLine == null) {
                continue;
            }

            float x = pageLine.getX();
            float bottom = virtualMode ? pageLine.getWidth() : pageLine.getY();
            int lineNo = pageLine.getLineNo();
            int pageNo = pageLine.getIndex();

            try {
                switch (pageLine.getType()) {
                    case 1:
                        drawContentText(pageLine, canvas, bottom, i, lazy, virtualMode);
                        break;
                    case 2: {
                        //cover
                        drawCover(canvas, pageLine, bottom, width);
                        break;
                    }
                    case 3:
                        // The last-element check counts null entries too, so a trailing null
                        // leaves no element marked as last.
                        boolean isLastLine = (i == (lines.size() - 1));
                        drawItemBackground(canvas, pageLine, bottom, i, isLastLine, lazy, virtualMode);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        //绘制增加的线
        drawSpans(canvas);
        canvas.restore();
    }

    /**
     * The line's getImageHeight() and getImageWidth() give the cover's size. The cover is centred
     * horizontally: width 1080 and image width 600 give x0 = 240 and x2 = 840. buildRect stores the
     * final rect on the line.
     */
    public void drawCover(Canvas canvas, PageElement pageLine, float bottom, int width) {
        TextLine line = pageLine.getLine();
        if (line == null) {
            return;
        }
        String imgPath = line.getText();
        Paint strokePaint = new Paint();
        strokePaint.setColor(Color.parseColor("#ff888888"));
        strokePaint.setStyle(Paint.Style.STROKE);

        Paint fillPaint = new Paint();
        int nightMode = ReaderSettings.getInstance().getReadingNightMode();
        if (nightMode == 1) {
            fillPaint.setColor(Color.parseColor("#ff000000"));
        } else {
            fillPaint.setColor(Color.parseColor("#ffffffff"));
        }
        fillPaint.setStyle(Paint.Style.FILL);

        // The cover's top edge is bottom itself, and its height comes from the line's image
        // height.
        int coverTop = (int) bottom;
        int coverHeight = line.getImageHeight();

        int coverBottom = coverTop + coverHeight;

        int x0 = (width - line.getImageWidth()) / 2;
        int x2 = x0 + line.getImageWidth();
        int spacing = dp(2);
        // The final image rect is stored on the line before any drawing happens.
        line.buildRect(x0, coverTop, x2, coverBottom);

        //绘制两个矩形，一个用于绘制图片轮廓，一个用于填充底色
        Rect coverRect = new Rect(x0 - spacing, coverTop - spacing, x2 + spacing, coverBottom + spacing);
        canvas.drawRect(coverRect, strokePaint);
        // The fill is inset 1px so the grey stroke around it stays visible. Night mode 1 fills
        // with black; any other mode fills with white.
        canvas.drawRect(new Rect(coverRect.left + 1, coverRect.top + 1, coverRect.right - 1, coverRect.bottom - 1), fillPaint);

        Rect rect = new Rect(x0, coverTop, x2, coverBottom);


        Bitmap cover = BitmapCache.getBitmap(imgPath);
        // A missing or recycled cached bitmap falls back to the bundled default cover, scaled into
        // the same rect.
        if (cover == null || cover.isRecycled()) {
            Drawable drawable = AppContext.getApplication().getResources().getDrawable(R.drawable.defaultcover);
            drawable.setBounds(rect);
            drawable.draw(canvas);
        } else {
            //绘制展示图
            canvas.drawBitmap(cover, new Rect(0, 0, cover.getWidth(), cover.getHeight()), rect, null);
        }

        // Night mode 1 also lays the style's mask paint over the image.
        if (ReaderSettings.getInstance().getReadingNightMode() == 1) {
            //深色模式
            canvas.drawRect(rect, style.getMaskPaint());
        }

    }

    /**
     * Draws the chapter title at the top-left, at paddingX, with its baseline one page-number font
     * height below the footer font size.
     */
    public void drawFooter(Canvas canvas, String pagehead, String chapterName) {
        canvas.save();
        if (clipRect != null) {
            canvas.clipRect(clipRect);
        }

        float offsetY = style.getFooterFontPx();
        float x = style.getPaddingX();
        //使用页码画笔
        TextPaint paint = style.getPageNumPaint();
        int pageNo = page == null ? 0 : page.getPageIndex();
        drawTruncatedText(canvas, pagehead, chapterName, pageNo, x, offsetY, paint);
        canvas.restore();
    }

    /**
     * Centres the lines vertically. When a title is present it is cut to 20 characters and drawn
     * dp(5) above the centre line, and the fixed loading hint goes one font height plus dp(5)
     * below it.
     */
    public void drawLoadingText(Canvas canvas, String title, int height, int width, Paint paint) {
        canvas.save();
        if (clipRect != null) {
            canvas.clipRect(clipRect);
        }

        int dp = dp(5);
        float titleHeight = TextMeasure.getFontHeight(paint);
        float top = (height - titleHeight) / 2f;

        //title
        if (!TextUtils.isEmpty(title)) {
            top -= dp;
            int split = 20;
            if (title.length() > split) {
                title = title.substring(0, split) + "...";
            }
            canvas.drawText(title, (width - TextMeasure.measureText(paint, title)) / 2, top, paint);
            top += titleHeight;
            top += dp;
        }

        //hint
        String hint = "正在加载...";
        canvas.drawText(hint, (width - TextMeasure.measureText(paint, hint)) / 2, top, paint);

        canvas.restore();
    }

    /**
     * Each non-null, non-empty rect keeps its horizontal span but is redrawn as a band one
     * body-font height tall, with its bottom at r.bottom - dp(2) + descent. This is the same
     * vertical rule the start and end markers use.
     */
    public void drawHighlights(Canvas canvas, ArrayList<Rect> lastRects) {
        TextPaint tp = style.getBodyPaint();
        Paint.FontMetrics fontMetrics = tp.getFontMetrics();
        int textHeight = (int) TextMeasure.getFontHeight(tp);

        if (lastRects == null) {
            return;
        }

        for (Rect r : lastRects) {
            if (r == null || r.isEmpty()) {
                continue;
            }
            int left = r.left;
            int right = r.right;
            int bottom = r.bottom - dp(2) + (int) fontMetrics.descent;
            int top = bottom - textHeight;
            Rect rect = new Rect(left, top, right, bottom);
            canvas.drawRect(rect, style.getSelectedPaint());
        }
    }

    public void setClipRect(Rect clipRect) {
        this.clipRect = clipRect;
    }

    public void setContent(RichText content) {
        this.content = content;
    }

    public void setPage(ReaderPage page) {
        this.page = page;
    }

    /**
     * Mirrors drawEndMarker. The dp(2) bar ends at marker.left and the dot sits above the bar's
     * top. The returned rect runs from dp(10) left of the bar to dp(10) right of marker.left.
     */
    public Rect drawStartMarker(Canvas canvas, Rect marker) {
        if (marker == null) {
            return null;
        }
        TextPaint tp = style.getBodyPaint();
        Paint.FontMetrics fontMetrics = tp.getFontMetrics();
        int textHeight = (int) TextMeasure.getFontHeight(tp);

        int rectPadding = dp(10);
        int rectWidth = dp(2);
        int lineX = marker.left;

        int right = lineX;
        int bottom = marker.bottom - dp(2) + (int) fontMetrics.descent;
        int top = bottom - textHeight;

        int left = lineX - rectWidth;

        Rect rectF = new Rect(left, top, right, bottom);
        canvas.drawRect(rectF, style.getRedPaint());

        int centerX = rectF.right - rectF.width() / 2;
        int centerY = top;
        canvas.drawCircle(centerX, centerY - dp(5), dp(5), style.getRedPaint());

        return new Rect(left - rectPadding, top - rectPadding, lineX + rectPadding, bottom + rectPadding);
    }

    // endregion


    public PageDrawer(ReaderStyle style, boolean clearBackground) {
        this.style = style;
        this.legacyDraw = Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
        this.clearBackground = clearBackground;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
