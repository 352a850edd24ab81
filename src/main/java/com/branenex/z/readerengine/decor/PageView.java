/*
 * Abstract reader page view that layers one page onto a canvas through PageDrawer: background,
 * highlight lines, subclass content, then mark start and end indicators and an optional magnifier
 * lens. Callers pass content, page and page index to the shared renderer with the setters, and
 * then invalidate through draw(Rect) or showContent. The mark indicator rectangles that the
 * renderer returns are written back into the BookMarkItem. release clears the renderer content and
 * drops the mark.
 */
package com.branenex.z.readerengine.decor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;

import com.branenex.z.components.entity.BookMarkItem;
import com.branenex.z.core.util.TextMeasure;
import com.branenex.z.readerengine.entity.RichText;
import com.branenex.z.readerengine.entity.qd.ReaderPage;
import com.branenex.z.readerengine.pagerender.PageDrawer;
import com.branenex.z.readerengine.style.ReaderStyle;

import java.util.Vector;

public abstract class PageView extends View
{
    protected int pageWidth;
    protected int pageHeight;
    private Paint paint;
    /**
     * Starts at 90, but initPaint in the constructor replaces it with 45dp in pixels.
     */
    private int radius = 90;
    private float touchX;
    private float touchY;
    private ShapeDrawable shadowDrawable;
    private Matrix shaderMatrix = new Matrix();
    private boolean magnifierVisible;
    protected boolean isStartTTS;
    private Bitmap bitmap;
    private BookMarkItem markItem;
    protected ReaderStyle style;
    protected boolean markVisible;
    protected ReaderPage pagerItem;
    protected Vector<ReaderPage> pageItems;
    protected PageDrawer renderer;
    protected long qdBookId ;
    protected boolean drawTitle;
    protected RichText pageData;
    
    /**
     * style and renderer are set before initPaint, so subclass overrides of initPaint can use
     * both.
     */
    public PageView(Context context, int pageW, int pageH, ReaderStyle style) 
    {
        super(context);
        this.pageWidth = pageW;
        this.pageHeight = pageH;
        this.style = style;
        renderer = new PageDrawer(style,false);
        initPaint();
    }
    protected int dp2px(float dp) {
        return TextMeasure.dpToPx(getContext(), dp);
    }
    
    private void drawMagnifier(Canvas canvas) {
        if(shadowDrawable == null) return;
        // The shader is translated so that the touched point, lifted by 5dp, falls at the lens
        // centre (radius, radius). After that, the lens itself is moved away from the finger.
        shaderMatrix.setTranslate(radius - touchX*1, radius - touchY*1 - dp2px(5));
        shadowDrawable.getPaint().getShader().setLocalMatrix(shaderMatrix);
        // A touch in the top quarter puts the lens below the finger, and any other touch puts it
        // above. In both cases it is offset by radius plus 50dp. For example, with pageHeight
        // 2000, a touchY of 300 is below 500, so the lens moves down. touchY is overwritten, so
        // repeated draws keep moving it.
        touchY = touchY < pageHeight/4 ? touchY + (radius + dp2px(50)) : touchY - (radius + dp2px(50));
        Rect rect = new Rect();
        rect.left = (int) touchX - radius;
        rect.right = (int) touchX + radius;
        rect.top = (int) touchY - radius;
        rect.bottom = (int) touchY + radius;
        shadowDrawable.setBounds(rect);
        shadowDrawable.draw(canvas);
        canvas.drawCircle(touchX, touchY, radius, paint);
    }

    // 绘制标记
    private void drawMarkLines(Canvas canvas) {
        if(markItem == null) return;
        renderer.drawHighlights(canvas, markItem.getMarkLineRectList());
    }

    //绘制标记结束指示图标
    private void drawEndIndicator(Canvas canvas) {
        if(markItem == null) return;
        Rect endRect = markItem.getMarkLineEndRect();//标记线的末尾
        if(endRect == null || endRect.isEmpty()) return;
        Rect indicatorRect = renderer.drawEndMarker(canvas, endRect);
        if (indicatorRect != null) {
            markItem.setMarkLineEndIndicatorRect(indicatorRect);
        }
    }

    //绘制标记起始指示图标
    private void drawStartIndicator(Canvas canvas) {
        if(markItem == null) return;
        Rect startRect = markItem.getMarkLineStartRect();//标记线的开始
        if(startRect == null || startRect.isEmpty()) return;
        Rect indicatorRect = renderer.drawStartMarker(canvas, startRect);
        if (indicatorRect != null) {
            markItem.setMarkLineStartIndicatorRect(indicatorRect);
        }
    }

    /**
     * Restores mark drawing and hides the magnifier.
     */
    public void onRelease() {
        markVisible = true;
        magnifierVisible = false;
    }

    protected void recycleBitmap(Bitmap bitmap) {
        if(bitmap!=null) bitmap.recycle();
    }

    /**
     * Draw background style.
     */
    protected void drawBackground(Canvas canvas)  
    {
        // The absolute top offset of the view is handed to the renderer as the background height
        // offset.
        int height = Math.abs(getTop());
        renderer.drawBackground(canvas, height);
    }

    public void setClipRect(Rect rect)
    {
        renderer.setClipRect(rect);
    }

    /**
     * Redraws the page limited to rect.
     */
    public void draw(Rect rect)
    {
        setClipRect(rect);
        invalidate();
    }

    public void showContent()
    {
        invalidate();
    }

    protected void drawHeader(Canvas canvas)
    {
    }

    protected abstract void drawContent(Canvas canvas);

    /**
     * Called from the constructor. Overrides must call super, because that creates the white 3dp
     * stroke paint used for the magnifier ring and sets radius.
     */
    protected void initPaint() 
    {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(dp2px(3));
        radius = dp2px(45);
    }
    
    /**
     * Clears the renderer content and detaches the shadow drawable's callback. Dropping markItem
     * stops highlight and indicator drawing until a mark is set again.
     */
    public void release()
    {
        if(renderer!=null) {
            renderer.clearContent();
        }
        recycleBitmap(bitmap);
        if(shadowDrawable!= null) {
            shadowDrawable.setCallback(null);
        }
        markItem = null;
        magnifierVisible = false;
    }
    
    public long getQDBookId()
    {
        return qdBookId;
    }
    
    /**
     * Highlights are drawn before drawContent so they sit under the text. The start and end
     * indicators and the magnifier are drawn after it, on top, and only while markVisible is true.
     */
    @Override
    protected void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);
        drawBackground(canvas);
        if(markVisible)  drawMarkLines(canvas);
        drawContent(canvas);
        if (markVisible) {
            drawStartIndicator(canvas); //绘制起始指示图标
            drawEndIndicator(canvas); //绘制结束指示图标
            if (magnifierVisible) { // 绘制放大镜
                drawMagnifier(canvas);
            }
        }
    }
    
    /**
     * The RichText is kept in pageData and also passed to the renderer, which draws from it.
     */
    public void setChapterContent(RichText element)
    {
        pageData = element;
        renderer.setContent(element);
    }
    
    public void setCurrentPageIndex(int index)
    {
        renderer.setPageIndex(index);
    }
    
    /**
     * Only updates the stored height used in later draws; it does not trigger a redraw.
     */
    public void setHeight(int height)
    {
        this.pageHeight = height;
    }
    public void setIsStartTTS(boolean isStartTTS) {
        this.isStartTTS = isStartTTS;
    }
    public void setPageItems(Vector<ReaderPage> pageItems) {
        this.pageItems = pageItems;
    }
    /**
     * Kept for subclasses, such as the title lookup in TextPageView, and forwarded to the
     * renderer.
     */
    public void setPagerItem(ReaderPage pagerItem) {
        this.pagerItem = pagerItem;
        renderer.setPage(pagerItem);
    }
    public void setQDBookId(long qdBookId)
    {
        this.qdBookId = qdBookId;
    }
}
