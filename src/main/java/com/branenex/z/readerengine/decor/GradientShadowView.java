/*
 * Draws a linear gradient shadow over a fixed rectangle given at construction. The constructor
 * builds a vertical or horizontal two-colour gradient drawable once, and each onDraw stretches
 * that drawable over the stored width and height.
 */
package com.branenex.z.readerengine.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class GradientShadowView extends View {

	private int shadowWidth;
	private int shadowHeight;
	private GradientDrawable shadow;
	private int[] colors;

	public GradientShadowView(Context context, int w, int h,
			boolean isTopBottomDirection) {
		super(context);
		shadowWidth = w;
		shadowHeight = h;
		initShadow(isTopBottomDirection);
	}

	private void initShadow(boolean isTopBottomDirection) {
		// True gives a top-to-bottom gradient; false swaps the colour order and runs the gradient
		// right to left.
		if (isTopBottomDirection) {// 上下方向阴影
			colors = new int[] { 0x80111111, 0x111111 };
			shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		} else {// 左右方向阴影
			colors = new int[] { 0x111111, 0x80111111 };
			shadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
		}
		shadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	}

	public void release() {
		if (shadow != null) {
			shadow.setCallback(null);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bounds come from the constructor size, not from the view's measured size.
		Rect r = new Rect(0, 0, shadowWidth, shadowHeight);
		shadow.setBounds(r);
		shadow.draw(canvas);
	}
}
