/*
 * Abstract base for reader screens, held in a RelativeLayout. It keeps shared state: a book item,
 * intent, margins, battery level, brightness controller, menu manager and listeners. It also
 * offers dp conversion, resource lookup, toast and bitmap helpers. Subclasses implement the
 * lifecycle and reading hooks declared abstract here. The constructor casts the context to
 * FragmentActivity.
 */
package com.branenex.z.readerengine.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.branenex.ui.widget.CustomToast;
import com.branenex.z.components.entity.BookItem;
import com.branenex.z.components.settings2.ReaderSettings;
import com.branenex.z.core.WeakHandler;
import com.branenex.z.core.util.BrightnessController;
import com.branenex.z.core.util.TextMeasure;
import com.branenex.z.readerengine.listeners.Availability;
import com.branenex.z.readerengine.listeners.ContentListener;
import com.branenex.z.readerengine.menu.ReaderMenuManager;

/**
 * Base for reader views. Messages posted through handler arrive in handleMessage and are passed
 * on to the subclass's handleMsg.
 */
public abstract class ReaderBaseView extends RelativeLayout implements Handler.Callback {
    protected boolean active;
    protected boolean ready;
    protected boolean loaded;
    protected String algInfo;

    /**
     * titleHeight and topMargin are set in the constructor, to 52dp and 8dp in pixels.
     * bottomMargin stays 0 until a subclass sets it.
     */
    protected int bottomMargin;
    protected int topMargin;
    protected int titleHeight;

    protected int batteryPercent;

    /**
     * Fixed defaults that stay in use until a subclass assigns real screen dimensions.
     */
    protected int screenWidth=1080;
    protected int screenHeight=720;
    protected Context context;
    protected  FragmentActivity activity;
    protected BrightnessController brightnessController;
    protected ReaderMenuManager menuManager;
    protected BookItem bookItem;
    protected Intent intent;


    protected ContentListener loadingFinishListener;
    protected Availability redirectListener;
    protected ReaderSettings readerSettings;
    protected View rootView;
    protected WeakHandler handler;

    /**
     * context must be a FragmentActivity, or the cast throws ClassCastException. The WeakHandler
     * is built with this view as its callback, so its messages reach handleMsg.
     */
    public ReaderBaseView(Context context, BookItem mBookItem) {
        super(context);
        this.context = context;
        activity = (FragmentActivity) context;
        activity.getSupportFragmentManager();
        handler = new WeakHandler(this);
        brightnessController = new BrightnessController(context);
        bookItem = mBookItem;
        titleHeight = dp2px(52);
        topMargin = dp2px(8);
        setBackgroundColor(Color.TRANSPARENT);
    }

    protected int dp2px(float dp) 
    {
        return TextMeasure.dpToPx(context, dp);
    }


    protected int getDimenPx(int id) 
    {
        return TextMeasure.getDimenPx(context,id);
    }

    protected int getColorById(int id) {
        return context.getResources().getColor(id);
    }

    protected String getStringById(int id) {
        return context.getResources().getString(id);
    }

    /**
     * The boolean variants pass the sanjiao flag through to CustomToast. The others use
     * Toast.LENGTH_SHORT. The int and boolean variant uses the activity rather than the context.
     */
    protected void showToast(String msg, boolean sanjiao) {
        CustomToast.show(context, msg, sanjiao);
    }

    protected void showToastById(int id) {
        CustomToast.show(context, id, Toast.LENGTH_SHORT);
    }

    protected void showToast(String msg) {
        CustomToast.show(context, msg, Toast.LENGTH_SHORT);
    }

    protected void showToast(int id, boolean sanjiao) {
        CustomToast.show(activity, id, sanjiao);
    }

    /**
     * Null bitmaps and bitmaps that have already been recycled are skipped, so calling this twice
     * on the same bitmap is harmless.
     */
    protected void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }

    protected abstract boolean handleMsg(Message msg) ;

    /**
     * True only when a menu manager exists and it already has a menu view. menuManager is not
     * assigned in this class, so it stays false until a subclass sets one.
     */
    protected boolean hasCurrentChapter(){
        return menuManager!=null&&menuManager.getReaderMenuView()!=null;
    }

    /**
     * The abstract methods below are implemented by each reader subclass: closing, loading state,
     * menu key, guide, chapter and intent events, and activity lifecycle hooks.
     */
    public abstract void closeBook();

    public abstract void onGuideShown();

    public abstract void openAtIntent();

    public abstract boolean isLoading();

    public abstract void onConfigChanged();

    public abstract boolean openMenuByKey();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onReattached();

    public abstract void onGuideClosed();

    public abstract void onActivityResume();

    public abstract void onActivityStart();

    public abstract void onNewChapters();

    public abstract void onActivityStop();

    public abstract void onChapterChanged(long chapterId);

    public abstract void onNewIntent(Intent intent);
    
    public abstract void onActivityDestroy();

    public abstract void onActivityPause();

    public void setRootView(View view) {
        this.rootView = view;
    }

    public void setRedirectListener(Availability listener) {
        this.redirectListener = listener;
    }

    public void setOnLoadingFinishListener(ContentListener listener)
    {
        this.loadingFinishListener = listener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return handleMsg(msg);
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setAlgInfo(String algInfo) {
        this.algInfo = algInfo;
    }

    /**
     * Empty here, so the flag is ignored unless a subclass overrides this method.
     */
    public void setIsUpdateChapters(boolean value) {}

    public void setBookItem(BookItem bookItem) {
        this.bookItem = bookItem;
    }

    public void setBatteryPercent(int batteryPercent) {
        this.batteryPercent = batteryPercent;
    }

}
