/*
 * Lets a view be over-scrolled past either end and spring back. onTouch keeps the last finger Y
 * and sends each move's delta to onMove. That method starts a drag only when the view can scroll
 * no further in that direction, and moves the view by half the delta. Release runs bounceBack,
 * which animates the offset to 0 over 200 ms. The state goes IDLE, then DRAG_TOP or DRAG_BOTTOM,
 * then BOUNCE_BACK, then IDLE; the listener gets every offset along the way.
 */
package com.branenex.z.readerengine.pagerender.scroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lets a vertically scrolling view be pulled past its top or bottom edge. The view follows the
 * finger at half speed and springs back on release; each step is reported to the listener.
 */
public class ScrollBinder implements ScrollEvent, View.OnTouchListener {

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAG_TOP = 1;
    public static final int STATE_DRAG_BOTTOM = 2;
    public static final int STATE_BOUNCE_BACK = 3;

    private static final float DRAG_RATIO = 0.5f;

    private final View view;
    private ScrollStateListener stateListener;
    private int state = STATE_IDLE;
    private float lastY;
    private boolean tracking;
    private ValueAnimator bounceAnimator;

    private ScrollBinder(View view) {
        this.view = view;
        // Binding replaces any touch listener already set on the view.
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        view.setOnTouchListener(this);
    }

    public static ScrollBinder bind(View view) {
        return new ScrollBinder(view);
    }

    public ScrollBinder setStateListener(ScrollStateListener listener) {
        this.stateListener = listener;
        return this;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                tracking = true;
                // Not consuming DOWN leaves the view free to scroll as usual until an edge is
                // reached.
                return false;
            case MotionEvent.ACTION_MOVE:
                // A move with no DOWN before it only sets the start point, so the first delta is
                // never measured from an old lastY.
                if (!tracking) {
                    lastY = event.getY();
                    tracking = true;
                    return false;
                }
                float dy = event.getY() - lastY;
                lastY = event.getY();
                return onMove(dy);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                // Release is consumed only when a drag is showing; otherwise the view handles it,
                // such as a fling.
                if (state == STATE_DRAG_TOP || state == STATE_DRAG_BOTTOM) {
                    bounceBack();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private boolean onMove(float dy) {
        float offset = view.getTranslationY();
        if (state == STATE_IDLE || state == STATE_BOUNCE_BACK) {
            // The drag can begin even while a bounce is running; the animator is stopped and the
            // new drag goes on from the offset it reached.
            if (dy > 0 && !view.canScrollVertically(-1)) {
                cancelBounce();
                state = STATE_DRAG_TOP;
            } else if (dy < 0 && !view.canScrollVertically(1)) {
                cancelBounce();
                state = STATE_DRAG_BOTTOM;
            } else {
                return false;
            }
        }
        // Half speed: a 40 px pull down at the top gives a 20 px offset.
        offset += dy * DRAG_RATIO;
        // Pulling back past the resting place ends the over-scroll and hands scrolling back.
        if ((state == STATE_DRAG_TOP && offset <= 0) || (state == STATE_DRAG_BOTTOM && offset >= 0)) {
            view.setTranslationY(0);
            int last = state;
            state = STATE_IDLE;
            // The listener gets the state that just ended with offset 0.
            notifyState(last, 0);
            return true;
        }
        view.setTranslationY(offset);
        notifyState(state, offset);
        return true;
    }

    private void bounceBack() {
        state = STATE_BOUNCE_BACK;
        bounceAnimator = ValueAnimator.ofFloat(view.getTranslationY(), 0f);
        bounceAnimator.setDuration(200);
        bounceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                view.setTranslationY(value);
                notifyState(STATE_BOUNCE_BACK, value);
            }
        });
        bounceAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (state == STATE_BOUNCE_BACK) {
                    state = STATE_IDLE;
                }
            }
        });
        bounceAnimator.start();
    }

    private void cancelBounce() {
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
            bounceAnimator = null;
        }
    }

    private void notifyState(int state, float moveY) {
        if (stateListener != null) {
            stateListener.onScrollStateChanged(this, state, moveY);
        }
    }
}
