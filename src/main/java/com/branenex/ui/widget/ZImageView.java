/*
 * Fresco drawee view that loads images by URL, skips reloading the URL already shown, and
 * cooperates with an enclosing ImageRecyclerView. setImageUrl records requestedUrl and limits the
 * request to the disk cache under the no-image setting off Wi-Fi, or to the bitmap memory cache
 * while the container scrolls; loadRequest then hands it to a new controller. When the final
 * bitmap arrives, controllerListener registers the view with the container, marks the URL as
 * currentUrl and reports the bitmap to the listener. When scrolling goes idle, the container calls
 * stop(), which repeats a memory-cache-only request so it can reach disk or network.
 */
package com.branenex.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.branenex.reader.components.chapter.ApiUrls;
import com.branenex.core.info.PreferenceStore;
import com.branenex.z.core.log.Logger;
import com.branenex.z.core.network.NetworkUtil;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ZImageView extends com.facebook.drawee.view.SimpleDraweeView
        implements ImageRecyclerView.ImageScrollListener {


    /**
     * URL of the image last delivered as a bitmap. It is cleared whenever a local image is set or
     * a new request starts, and setImageUrl uses it to skip reloading the same URL.
     */
    private String currentUrl;
    /**
     * URL of the latest setImageUrl request; stop() reloads it.
     */
    private String requestedUrl;
    private OnBitmapListener bitmapListener;
    private boolean checkNetBitmap = true;
    private ImageRecyclerView scrollContainer;
    private OnMeasureListener measureListener;
    /**
     * Resource ids stay -1 until setPlaceholders stores a positive id.
     */
    private int placeholderRes = -1;
    private int failureRes = -1;
    /**
     * True when the last URL request was limited to the bitmap memory cache because the container
     * was scrolling.
     */
    private boolean memoryCacheOnly = false;

    /**
     * Set once the parent chain has been given up on without finding an ImageRecyclerView, so
     * later loads do not search again.
     */
    private boolean scrollSearched = false;
    private boolean autoPlay = false;
    com.facebook.drawee.controller.ControllerListener controllerListener = new com.facebook.drawee.controller.BaseControllerListener() {

        @Override
        public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
            // Only bitmap results are handled; for any other image info nothing is registered and
            // currentUrl is not set.
            if (imageInfo != null && imageInfo instanceof com.facebook.imagepipeline.image.CloseableBitmap) {
                attachToScrollParent();
                // Marks the requested URL as displayed, so the next setImageUrl with the same URL
                // returns early.
                currentUrl = requestedUrl;
                if (bitmapListener != null) {
                    Bitmap bitmap = ((com.facebook.imagepipeline.image.CloseableBitmap) imageInfo).getUnderlyingBitmap();
                    // A missing or recycled bitmap is not passed on to the listener.
                    if (bitmap == null || bitmap.isRecycled()) {
                        return;
                    }
                    bitmapListener.onBitmapLoaded(bitmap);
                }
            }
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);

            // The failure drawable is applied to the hierarchy only here, at failure time, from
            // the id stored by setPlaceholders; an id of -1 skips it.
            if (failureRes > 0) {
                try {
                    getHierarchy().setFailureImage(getContext().getResources().getDrawable(failureRes));
                } catch (OutOfMemoryError | Exception e) {
                    Logger.logException(e);
                }
            }

        }
    };

    /**
     * Field initializers run only after the superclass constructor returns, so any setScaleType
     * call made from there sees false and skips updateScaleType; initView calls it directly
     * afterwards.
     */
    private boolean applyScaleType = true;

    public ZImageView(Context context) {
        super(context);
        initView();
    }

    public ZImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        applyXmlSrc(attrs);
    }

    public ZImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        applyXmlSrc(attrs);
    }

    /**
     * Sets bookmask as both placeholder and failure image, copies the scale type to the hierarchy,
     * and registers a one-shot layout listener.
     */
    private void initView() {
        setPlaceholders(R.drawable.bookmask, R.drawable.bookmask);
        ViewTreeObserver vto = getViewTreeObserver();
        updateScaleType();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // Removed first, so the check below runs only after the first layout.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    // Reports a bitmap that is already present, for example from android:src, to a
                    // listener set before the first layout; a recycled bitmap is skipped.
                    if (bitmapListener != null && getDrawable() != null) {
                        if (getDrawable() instanceof BitmapDrawable &&
                                !((BitmapDrawable) getDrawable()).getBitmap().isRecycled()) {

                            bitmapListener.onBitmapLoaded(((BitmapDrawable) getDrawable()).getBitmap());
                        }
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });
    }

    private void applyXmlSrc(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        String xmlns = "http://schemas.android.com/apk/res/android";

        // 获得在布局文件中配置的图片资源
        int imageId = attrs.getAttributeResourceValue(xmlns, "src", -1);
        if (imageId == -1) {
            return;
        }
        // 加载布局中设置的图片
        this.setImageResource(imageId);
    }

    /**
     * Each request builds a new controller that carries controllerListener and the autoPlay flag
     * and is given the current controller as the old one.
     */
    private void loadRequest(ImageRequest request) {
        com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder builder = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder();
        builder.setControllerListener(controllerListener);
        builder.setOldController(getController());
        builder.setAutoPlayAnimations(autoPlay);
        builder.setImageRequest(request);
        setController(builder.build());
    }

    private void updateScaleType() {
        ScaleType scaleType = getScaleType();
        ScalingUtils.ScaleType scaleTypeHierachy = ScalingUtils.ScaleType.FIT_CENTER;
        // Maps the ImageView scale type onto Fresco's; MATRIX and any unlisted type fall back to
        // FIT_CENTER.
        switch (scaleType) {
            case FIT_XY:
                scaleTypeHierachy = ScalingUtils.ScaleType.FIT_XY;
                break;
            case FIT_START:
                scaleTypeHierachy = ScalingUtils.ScaleType.FIT_START;
                break;
            case FIT_CENTER:
                scaleTypeHierachy = ScalingUtils.ScaleType.FIT_CENTER;
                break;
            case FIT_END:
                scaleTypeHierachy = ScalingUtils.ScaleType.FIT_END;
                break;
            case CENTER:
                scaleTypeHierachy = ScalingUtils.ScaleType.CENTER;
                break;
            case CENTER_CROP:
                scaleTypeHierachy = ScalingUtils.ScaleType.CENTER_CROP;
                break;
            case CENTER_INSIDE:
                scaleTypeHierachy = ScalingUtils.ScaleType.CENTER_INSIDE;
                break;
            default:
                break;
        }

        if (getHierarchy() != null) {
            getHierarchy().setActualImageScaleType(scaleTypeHierachy);
        }
    }

    /**
     * Walks up the parent chain to the nearest ImageRecyclerView and registers with it. A view
     * with no parent at all is marked searched and never looks again. Outside an Activity context
     * only the direct parent is checked. In an Activity the walk stops, marked done, at the decor
     * view or a view of the same class. If the chain ends in a non-View parent it returns
     * unmarked, so a later load tries again.
     */
    private void attachToScrollParent() {
        if (scrollSearched || scrollContainer != null) {
            return;
        }

        final ViewParent parent = getParent();
        if (parent == null || !(parent instanceof View)) {
            scrollSearched = true;
            return;
        }

        View view = (View) parent;
        while (view != null) {
            if (view instanceof ImageRecyclerView) {
                scrollContainer = (ImageRecyclerView) view;
                scrollContainer.setImageViewOnQDScrollListener(this);
                return;
            }
            if (getContext() instanceof Activity) {
                final View decorView = ((Activity) getContext()).getWindow().getDecorView();
                if (view == decorView || decorView.getClass().getName().equals(view.getClass().getName())) {
                    scrollSearched = true;
                    return;
                }
            } else {
                scrollSearched = true;
                return;
            }
            final ViewParent viewParent = view.getParent();
            if (viewParent == null || !(viewParent instanceof View)) {
                return;
            }
            view = (View) viewParent;
        }
    }


    /**
     * Each id is stored only when it is positive and differs from the current value. The
     * placeholder is applied to the hierarchy at once; the failure id is only stored, for
     * onFailure and setImageUrl(null) to use.
     */
    public void setPlaceholders(int newPlaceholder, int newFailureResValue) {
        try {
            if (newPlaceholder != placeholderRes && newPlaceholder > 0) {
                placeholderRes = newPlaceholder;
                getHierarchy().setPlaceholderImage(newPlaceholder);
            }

            if (newFailureResValue != failureRes && newFailureResValue > 0) {
                failureRes = newFailureResValue;
            }
        } catch (OutOfMemoryError | Exception e) {
            Logger.logException(e);
        }


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        try {
            super.onAttachedToWindow();
            // Registers again on reattach, because onDetachedFromWindow removes this view from the
            // container's list.
            if (scrollContainer != null) {
                scrollContainer.setImageViewOnQDScrollListener(this);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
            if (getContext() != null && getContext() instanceof Activity) {
                if (!((Activity) getContext()).isFinishing()) {
                }
            }
            // Unregisters so an idle scroll does not call stop() on a detached view;
            // scrollContainer stays set, so onAttachedToWindow re-adds the view.
            if (scrollContainer != null) {
                scrollContainer.removeImageView(this);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (measureListener != null) {
            measureListener.onMeasured(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    public void setAudioBookid(long bookId) {
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Uses defaultcover as both placeholder and failure image, then loads the cover URL built from
     * the book id.
     */
    public void setBookid(long bookId) {
        setPlaceholders(R.drawable.defaultcover, R.drawable.defaultcover);
        setImageUrl(ApiUrls.getCoverUrl(bookId));
    }

    /**
     * When false, the no-image setting no longer restricts requests to the disk cache.
     */
    public void setCheckNetBitmap(boolean checkNetBitmap) {
        this.checkNetBitmap = checkNetBitmap;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        try {
            super.setImageBitmap(bm);
            // Clearing currentUrl after a local image makes a following setImageUrl with the old
            // URL load it again.
            currentUrl = null;
        } catch (OutOfMemoryError | Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        try {
            super.setImageDrawable(drawable);
            currentUrl = null;
        } catch (OutOfMemoryError | Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void setImageResource(int resId) {
        try {
            super.setImageResource(resId);
            currentUrl = null;
        } catch (OutOfMemoryError | Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        // Null is ignored. Unlike setImageUrl, this skips the same-URL check and the cache limits
        // and does not set requestedUrl, so stop() will not reload it.
        if (uri == null) return;

        try {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
            loadRequest(builder.build());
        } catch (OutOfMemoryError | Exception e) {
            Logger.logException(e);
        }
    }

    public void setImageUrl(String url) {
        try {
            // Registers with a scrolling parent first, so the isScrolling check below can apply.
            attachToScrollParent();
            // A null url clears currentUrl and shows the stored failure resource.
            if (url == null) {
                currentUrl = null;
                setImageResource(failureRes);
                return;
            }

            if (currentUrl != null && url.equals(currentUrl)) {
                return;
            }
            // Cleared before the request so that a failed load does not leave the URL marked as
            // displayed.
            currentUrl = null;

            this.requestedUrl = url;
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
            // The disk-cache limit applies only when SettingReadTextNoImage is "0" (it defaults to
            // "1"), the device is not on Wi-Fi and checkNetBitmap is true.
            if ("0".equals(PreferenceStore.getInstance().getValue("SettingReadTextNoImage", "1")) && !NetworkUtil.isWifi(getContext()) && checkNetBitmap) {
                builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE);
            }
            // During a scroll the lowest level is set again to BITMAP_MEMORY_CACHE, replacing any
            // disk-cache limit, and memoryCacheOnly records this for stop(). For example, a view
            // bound mid-fling gets only a cached bitmap or the placeholder, then the full request
            // once scrolling is idle.
            if (scrollContainer != null && scrollContainer.isScrolling()) {
                memoryCacheOnly = true;
                builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.BITMAP_MEMORY_CACHE);
            } else {
                memoryCacheOnly = false;
            }

            loadRequest(builder.build());
        } catch (OutOfMemoryError | Exception e) {
            Logger.logException(e);
        }
    }

    public void setListener(OnBitmapListener listener) {
        this.bitmapListener = listener;
    }

    public void setOnMeasureListener(OnMeasureListener listener) {
        this.measureListener = listener;
    }

    /**
     * Rounds all corners of the hierarchy with the given radius.
     */
    public void setRectRadius(int radius) {
        RoundingParams rp = RoundingParams.fromCornersRadius(radius);
        getHierarchy().setRoundingParams(rp);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
        // Keeps Fresco's actual-image scale type in step with ImageView's.
        if (applyScaleType) {
            updateScaleType();
        }
    }

    @Override
    public void stop() {
        // Called by the container when scrolling goes idle. Only a memory-cache-only request is
        // repeated, with currentUrl cleared so setImageUrl does not return early; since the
        // container is then idle, the repeat carries no memory-cache limit.
        if (!TextUtils.isEmpty(this.requestedUrl) && memoryCacheOnly) {
            currentUrl = null;
            setImageUrl(requestedUrl);
        }
    }


    @Override
    public String toString() {
        // Returns currentUrl, which is null when no URL image is displayed.
        return currentUrl;
    }

    public interface OnBitmapListener {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public interface OnMeasureListener {
        void onMeasured(int width, int height);
    }


}
