/*
 * Custom check box built from a layout holding two images, one shown while checked and the other
 * while unchecked. Lifting a finger on the enabled view toggles the state through the animated
 * path, which swaps the images, plays a short scale animation and notifies the listener. setCheck
 * changes the state silently, with no animation and no listener call, while setCheckAnimation
 * follows the same path as a tap. Each transition method returns early when the box is already in
 * the target state, so the listener only hears real changes.
 */
package com.branenex.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ZCheckBox extends RelativeLayout {

    private boolean checked = false;
    private Context context;
    private Handler handler;
    private ImageView checkImage;
    private ImageView uncheckImage;
    private LayoutInflater inflater;
    private OnCheckedChangeListener listener;
    private View rootView;

    public ZCheckBox(Context context) {
        super(context);
        this.context = context;
        initViews();
        this.addView(rootView);
    }

    public ZCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        this.addView(rootView);

    }

    /**
     * Sets checked before notifying, so the listener receives true. An already checked box returns
     * early with no animation and no callback.
     */
    private void checkAnimated() {
        if (checked) {
            return;
        }

        this.checked = true;
        checkImage.setVisibility(View.VISIBLE);
        uncheckImage.setVisibility(View.GONE);

        animateScale(checkImage);
        if (listener != null) {
            listener.onCheckedChanged(this, this.checked);
        }

    }

    /**
     * Silent variant used by setCheck: the same image swap, with no animation and no listener
     * call.
     */
    private void checkSilently() {
        if (checked) {
            return;
        }
        this.checked = true;
        checkImage.setVisibility(View.VISIBLE);
        uncheckImage.setVisibility(View.GONE);

    }

    /**
     * The inflater is created once from the constructor's context. The layout must contain
     * checkImg and unCheckImg, because every state change touches both.
     */
    private void initViews() {


        if (context != null && inflater == null) {
            inflater = LayoutInflater.from(context);
        }

        rootView = inflater.inflate(R.layout.qd_checkbox_layout, null);

        checkImage = (ImageView) rootView.findViewById(R.id.checkImg);
        uncheckImage = (ImageView) rootView.findViewById(R.id.unCheckImg);
    }

    private void toggle() {
        if (checked) {
            uncheckAnimated();
        } else {
            checkAnimated();
        }

    }

    /**
     * Mirror of checkAnimated: clears checked before notifying, so the listener receives false.
     */
    private void uncheckAnimated() {
        if (!checked) {
            return;
        }
        this.checked = false;
        checkImage.setVisibility(View.GONE);
        uncheckImage.setVisibility(View.VISIBLE);
        animateScale(uncheckImage);
        if (listener != null) {
            listener.onCheckedChanged(this, this.checked);
        }
    }

    private void uncheckSilently() {
        if (!checked) {
            return;
        }
        this.checked = false;
        checkImage.setVisibility(View.GONE);
        uncheckImage.setVisibility(View.VISIBLE);
    }

    /**
     * Scales the image from 0.8 to 1.1 of its size around its centre over 150 ms. The Handler is
     * created lazily on the thread of the first animation, and the start is posted to run on a
     * later pass of that thread's message loop rather than immediately.
     */
    private void animateScale(final ImageView image) {
        if (handler == null) {
            handler = new Handler();
        }

        final Animation animation = new ScaleAnimation(0.8f, 1.1f, 0.8f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        handler.post(new Runnable() {
            @Override
            public void run() {
                image.startAnimation(animation);
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled box returns false and so takes no touch.
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            // Returning true for ACTION_DOWN claims the gesture so the matching ACTION_UP arrives
            // here. The toggle happens on UP, and CANCEL is consumed without changing state.
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                toggle();
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            // Moves and any other action are reported as not handled.
            case MotionEvent.ACTION_MOVE:
                return false;
            default:
                return false;

        }


        return true;
    }

    public void setCheck(boolean check) {
        if (check) {
            checkSilently();
        } else {
            uncheckSilently();
        }

    }

    public void setCheckAnimation(boolean check) {
        if (check) {
            checkAnimated();
        } else {
            uncheckAnimated();
        }

    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedChangeListener {

        void onCheckedChanged(ZCheckBox checkBox, boolean check);
    }
}
