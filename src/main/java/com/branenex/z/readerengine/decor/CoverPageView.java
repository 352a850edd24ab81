package com.branenex.z.readerengine.decor;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.branenex.z.components.settings2.ReaderSettings;
import com.branenex.z.core.image.BitmapFactoryHelper;
import com.branenex.z.core.log.Logger;
import com.branenex.z.readerengine.R;
import com.branenex.z.readerengine.entity.qd.CopyrightInfo;
import com.branenex.z.readerengine.pagerender.CopyRightRenderer;
import com.branenex.z.readerengine.style.ReaderStyle;

public class CoverPageView extends PageView 
{
    private CopyRightRenderer copyRenderer;
    /**
     * Owned by this view: created from coverBitmap and recycled here. coverBitmap itself is never
     * recycled by this class.
     */
    private Bitmap coverCopy;
    private Bitmap coverBitmap;
    private Paint subtitlePaint;
    
    public CoverPageView(Context context, int pageWidth, int pageHeight, ReaderStyle style)
    {
        super(context, pageWidth, pageHeight, style);
    }
    
    /**
     * Runs from the PageView constructor, before this class's own field initialisation. These
     * fields have no initialisers, so the values set here survive; giving them initialisers would
     * overwrite them with null after super() returns. style is already assigned by then.
     */
    @Override
    protected void initPaint() 
    {
        super.initPaint();
        subtitlePaint = style.getSubtitlePaint();
        copyRenderer = new CopyRightRenderer(getContext(), pageWidth, pageHeight,subtitlePaint);
    }
    
    @Override
    protected void drawContent(Canvas canvas) 
    {
        if(copyRenderer != null){
            copyRenderer.setColors(style.getTextColor(),style.getBackgroundColor());
        }
        int screenOrientation = ReaderSettings.getInstance().getScreenOrientation();
        boolean isPortrait = screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        Bitmap bitmap = null;
        try 
        {
            // The copy is made at most once per cover. A copy that has been recycled is replaced,
            // and any failure while copying is logged. In that case the default cover is used
            // instead.
            if(coverBitmap != null){
                if(coverCopy == null || coverCopy.isRecycled()) coverCopy = coverBitmap.copy(Bitmap.Config.RGB_565, false);
            }
        }catch (Exception e){
            Logger.logException(e);
        }
        // Fallback order is the copied cover first, then the bundled default drawable. If decoding
        // the default fails with OutOfMemoryError, bitmap stays null and nothing is drawn.
        if(coverCopy!= null && !coverCopy.isRecycled()) {
            bitmap = coverCopy;
        }else {
            try {
                bitmap = BitmapFactoryHelper.decodeResource(getResources(), "CoverDefault", R.drawable.defaultcover);
            }catch (OutOfMemoryError e) {
                Logger.logException(e);
            }
        }
        if(bitmap != null && !bitmap.isRecycled()) {
            try {
                copyRenderer.draw(canvas, bitmap, isPortrait);
            }
            catch (Exception e) {
                Logger.logException(e);
            }catch (OutOfMemoryError e) {
                Logger.logException(e);
            }
        }
    }
    
    @Override
    public void release() 
    {
        recycleBitmap(coverCopy);
        super.release();
    }
    
    public void setCopyRightItem(CopyrightInfo copyrightInfo)
    {
        if(copyrightInfo!=null) {
            copyRenderer.setBookInfo(copyrightInfo);
        }
    }

    /**
     * Passing a different bitmap recycles the old copy and clears it, so the next drawContent
     * copies the new cover. Passing the same bitmap again keeps the existing copy.
     */
    public void setCoverBitmap(Bitmap coverBitmap) {
        if (this.coverBitmap != coverBitmap) {
            recycleBitmap(coverCopy);
            coverCopy = null;
        }
        this.coverBitmap = coverBitmap;
    }
}
