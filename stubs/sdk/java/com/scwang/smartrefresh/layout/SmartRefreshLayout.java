/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), which is not served here: a
 * plain pull-to-refresh and load-more container written from the app's calls.
 *
 * It hosts one content child and, optionally, a child that implements RefreshFooter. Dragging
 * down while the content is at its top shows a progress spinner above it and, once dragged past
 * the spinner's height, starts a refresh on release. Dragging up while the content is at its end
 * shows the footer below it and, once dragged past the footer's height, starts a load-more on
 * release. A refresh or load-more stays on until the app finishes it. After
 * finishLoadMoreWithNoMoreData a drag up only shows the footer, until resetNoMoreData or the next
 * finished refresh.
 */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /** Share of the finger's travel that the content follows. */
    private static final float DRAG_RATE = 0.5f;

    private final ProgressBar header;
    private final int headerHeight;
    private final int spinnerSize;
    private final int touchSlop;
    private View content;
    private View footer;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private RefreshState state = RefreshState.None;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    /** Vertical offset of content, header and footer: positive pulled down, negative pulled up. */
    private int spinner;
    private ValueAnimator animator;
    private float downY;
    private boolean dragging;
    private boolean pullingDown;

    private final Runnable finishRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (state == RefreshState.Refreshing) {
                resetNoMoreData();
                setState(RefreshState.None);
                animateSpinner(0);
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);
        spinnerSize = (int) (30 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new ProgressBar(context);
        header.setIndeterminate(true);
        header.setVisibility(INVISIBLE);
        addView(header, new MarginLayoutParams(spinnerSize, spinnerSize));
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        // Refresh starts here even after setEnableRefresh(false). The library's autoRefresh also
        // needs refresh to be enabled and otherwise returns false.
        if (state != RefreshState.None) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // This finishes at once. The library's finishRefresh with no argument first waits until
        // the header has been shown for a short minimum time.
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        removeCallbacks(finishRefreshTask);
        if (delayed > 0) {
            postDelayed(finishRefreshTask, delayed);
        } else {
            finishRefreshTask.run();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            if (footer != null) {
                ((RefreshFooter) footer).onFinish(this, true);
            }
            setState(RefreshState.None);
            // The delay that the footer's onFinish returns is ignored, and the content jumps back
            // to 0 without animation. The library waits that delay and then animates the footer
            // out of sight.
            setSpinner(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        if (footer != null) {
            ((RefreshFooter) footer).setNoMoreData(true);
        }
        return finishLoadMore();
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        noMoreData = false;
        if (footer != null) {
            ((RefreshFooter) footer).setNoMoreData(false);
        }
        return this;
    }

    // ---- refresh and load-more ----

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        animateSpinner(headerHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        animateSpinner(-footerHeight());
        if (footer != null) {
            ((RefreshFooter) footer).onStartAnimator(this, footerHeight(), getHeight());
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;
        if (footer != null) {
            ((RefreshFooter) footer).onStateChanged(this, oldState, newState);
        }
    }

    private int footerHeight() {
        return footer != null && footer.getMeasuredHeight() > 0 ? footer.getMeasuredHeight() : headerHeight;
    }

    private void setSpinner(int offset) {
        spinner = offset;
        header.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        header.setTranslationY(offset);
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (footer != null) {
            footer.setTranslationY(offset);
        }
    }

    private void animateSpinner(int to) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(spinner, to).setDuration(250);
        animator.addUpdateListener(a -> setSpinner((Integer) a.getAnimatedValue()));
        animator.start();
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfPulled(ev.getY());
                }
                if (dragging) {
                    drag(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    release();
                }
                dragging = false;
                break;
        }
        return true;
    }

    private void startDragIfPulled(float y) {
        if (dragging || state != RefreshState.None) {
            return;
        }
        float dy = y - downY;
        if (dy > touchSlop && enableRefresh && !canScroll(content, -1)) {
            pullingDown = true;
        } else if (dy < -touchSlop && enableLoadMore && !canScroll(content, 1)) {
            pullingDown = false;
        } else {
            return;
        }
        dragging = true;
        downY += pullingDown ? touchSlop : -touchSlop;
        if (animator != null) {
            animator.cancel();
        }
    }

    private void drag(float y) {
        int offset = (int) ((y - downY) * DRAG_RATE);
        if (pullingDown) {
            offset = Math.max(0, offset);
            setState(offset >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else {
            offset = Math.min(0, offset);
            setState(-offset >= footerHeight() && !noMoreData ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
        setSpinner(offset);
    }

    private void release() {
        if (state == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad) {
            startLoadMore();
        } else {
            setState(RefreshState.None);
            animateSpinner(0);
        }
    }

    /** Whether v, or a view inside it that is not itself a scrolling list, can scroll that way. */
    private static boolean canScroll(View v, int direction) {
        if (v == null || v.getVisibility() != VISIBLE) {
            return false;
        }
        if (v.canScrollVertically(direction)) {
            return true;
        }
        if (v instanceof ViewGroup && !(v instanceof ScrollingView || v instanceof AbsListView || v instanceof ScrollView)) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- layout ----

    /** Takes the first RefreshFooter child as footer and the first other child as content. */
    private void findChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header || child == content || child == footer) {
                continue;
            }
            if (child instanceof RefreshFooter) {
                if (footer == null) {
                    footer = child;
                    if (noMoreData) {
                        ((RefreshFooter) footer).setNoMoreData(true);
                    }
                }
            } else if (content == null) {
                content = child;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        findChildren();
        int width = 0;
        int height = 0;
        if (content != null) {
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            width = content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        int exactSpinner = MeasureSpec.makeMeasureSpec(spinnerSize, MeasureSpec.EXACTLY);
        header.measure(exactSpinner, exactSpinner);
        if (footer != null) {
            int innerWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int footerHeight = footer.getLayoutParams().height;
            footer.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST), 0,
                            footerHeight == LayoutParams.MATCH_PARENT ? LayoutParams.WRAP_CONTENT : footerHeight));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (content != null) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            content.layout(left + lp.leftMargin, top + lp.topMargin,
                    left + lp.leftMargin + content.getMeasuredWidth(), top + lp.topMargin + content.getMeasuredHeight());
        }
        int headerLeft = (getWidth() - spinnerSize) / 2;
        int headerTop = top - (headerHeight + spinnerSize) / 2;
        header.layout(headerLeft, headerTop, headerLeft + spinnerSize, headerTop + spinnerSize);
        if (footer != null) {
            int footerTop = getHeight() - getPaddingBottom();
            footer.layout(left, footerTop, left + footer.getMeasuredWidth(), footerTop + footer.getMeasuredHeight());
        }
        setSpinner(spinner);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
