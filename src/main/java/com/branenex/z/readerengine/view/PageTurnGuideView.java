package com.branenex.z.readerengine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.LinearLayout;

import com.branenex.z.core.util.TextMeasure;
import com.branenex.z.readerengine.R;

/**
 * Overlay that draws the page-turn guide: dividing lines, previous and next labels, and the menu
 * hint with its icon.
 */
public class PageTurnGuideView extends LinearLayout 
{
    private Context context;
    private Paint paint;
    private Bitmap bitmap;

    public PageTurnGuideView(Context context){
        super(context);
        this.context = context;
        initPaint();
    }

    private int dp2px(float dp) 
    {
        return TextMeasure.dpToPx(context, dp);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(5);
        // Alpha 0x66 is 102/255, about 40% opaque white, used for the lines.
        paint.setColor(0x66ffffff);
        paint.setTextSize(TextMeasure.dpToPx(context, 18));
        // Alpha 0xdc is 220/255, about 86% opaque black.
        setBackgroundColor(0xdc000000);
    }

    public void hideGuide()
    {
        setVisibility(GONE);
    }

    public void recycle()
    {
        // The icon's bitmap belongs to the shared resource cache, so it is released, not recycled.
        bitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);

        // The view is split into quarters. A 1080x1920 view gives widthPer 270 and heightPer 480.
        int widthPer = getMeasuredWidth()/4;
        int heightPer = getMeasuredHeight()/4;
        int per = getMeasuredWidth()/5;

        // Each segment is four floats (x1,y1,x2,y2). They form a centre box from (w,h) to (3w,3h),
        // a line from the top at 3w, and a line to the bottom at w.
        float[] points = new float[]{widthPer*3,0,widthPer*3,heightPer*3,widthPer,heightPer,widthPer*3,heightPer,
                widthPer,heightPer,widthPer,heightPer*3, widthPer,heightPer*3,widthPer*3,heightPer*3, widthPer,heightPer*3,widthPer,heightPer*4};
        paint.setColor(0x66ffffff);
        canvas.drawLines(points, paint);
        paint.setColor(0xffffffff);
        // The labels sit a quarter of the view apart: at 3/8 width in the top band and 5/8 width
        // in the bottom band. On a 1080-wide view that is x 405 and 675.
        float centerX = getMeasuredWidth()*3/8 - paint.measureText(context.getString(R.string.shangyiye))/2;
        float upY = getMeasuredHeight()/8;
        canvas.drawText(context.getString(R.string.shangyiye), centerX, upY, paint);
        canvas.drawText(context.getString(R.string.xiayiye), getMeasuredWidth()*5/8 - paint.measureText(context.getString(R.string.xiayiye))/2, getMeasuredHeight()-getMeasuredHeight()/8, paint);
        float textW = paint.measureText(context.getString(R.string.tanchu_caidan));
        BitmapDrawable drawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.v5_read_yindao_icon);
        if(drawable!=null) 
        {
            bitmap = drawable.getBitmap();
            if(bitmap!=null && !bitmap.isRecycled()) 
            {
                // The icon sits at one third of the height. Its left edge lines up with the
                // centred menu label of width textW.
                canvas.drawBitmap(bitmap, (getMeasuredWidth() - textW)/2, getMeasuredHeight()/3, paint);
                int textD = bitmap.getHeight();
                paint.setColor(0xfffb8707);
                // The two hint lines are placed 35dp and 60dp below the icon's bottom edge.
                canvas.drawText(context.getString(R.string.dianjizhongjian), (getMeasuredWidth() - textW)/2,getMeasuredHeight()/3+textD+dp2px(35), paint);
                paint.setColor(0xffffffff);
                canvas.drawText(context.getString(R.string.huchugongjulan), (getMeasuredWidth() - textW)/2 - dp2px(10),getMeasuredHeight()/3+textD+dp2px(60), paint);
            }
        }
    }
}
