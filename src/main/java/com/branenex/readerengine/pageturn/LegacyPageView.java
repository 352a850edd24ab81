/*
 * Page view that stacks its children at the top left. The current page fills viewWidth by
 * viewHeight, the next page covers only the top offsetHeight pixels, and a 20-pixel
 * GradientShadowView sits just below that edge, so raising offsetHeight reveals more of the next
 * page. onReset rebuilds all three children and must run before onLayout or setOffsetHeight, which
 * use them without null checks. Touch handling and the flip callbacks do nothing here.
 */
package com.branenex.readerengine.pageturn;

import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.branenex.z.readerengine.decor.GradientShadowView;

@Deprecated
public class LegacyPageView extends BasePageView {
    private GradientShadowView progressBar;
    private int offsetHeight;

    private void initProgressBar() {
        progressBar = new GradientShadowView(getContext(), viewWidth,
                20, true);
        addView(progressBar, FrameLayout.LayoutParams.MATCH_PARENT,
                20);
    }

    @Override
    public boolean handleTouch(MotionEvent event, boolean isFake) {
        return false;
    }

    @Override
    public void onReset() {
        removeAllViews();
        addCurrentView();
        addNextView();
        initProgressBar();
    }

    public int getOffsetHeight() {
        return offsetHeight;
    }

    @Override
    public void initPages() {

    }

    @Override
    public void recycleViews() {
        // The shadow view is released before the base class recycles the two containers; the null
        // check covers a view that was never reset.
        if (progressBar != null) progressBar.release();
        super.recycleViews();
    }

    @Override
    public void onPageChanged() {

    }

    @Override
    public void onFlipCancel() {

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        currentView.layout(0, 0, viewWidth, viewHeight);
        nextView.layout(0, 0, viewWidth, offsetHeight);
        progressBar.layout(0, offsetHeight, viewWidth,
                offsetHeight + 20);
    }

    @Override
    public void onFlipStart() {

    }

    @Override
    public void onScrollFinished() {

    }

    /**
     * Lays the children out at once rather than in a later layout pass. For example, offset 300
     * puts the next page at 0 to 300 and the shadow at 300 to 320.
     */
    public void setOffsetHeight(int offset) {
        offsetHeight = offset;
        nextView.layout(0, 0, viewWidth, offsetHeight);
        progressBar.layout(0, offset, viewWidth, offset + 20);
    }

    protected LegacyPageView() {
        super(null, 0, 0);
    }
}
