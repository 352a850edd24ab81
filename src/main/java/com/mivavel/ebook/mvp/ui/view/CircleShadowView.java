/*
 * Draws a circle filled with the given color as an ImageView background, with a drop shadow. On
 * Lollipop and later it uses a plain oval with view elevation. On older versions it uses
 * ShadowOvalShape, a software layer and a paint shadow layer, and it pads the view by shadowRadius
 * on each side and enlarges the measured size by twice that radius so the shadow has room. The
 * view and the inner shape share shadowRadius.
 */
package com.mivavel.ebook.mvp.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("ViewConstructor")
public class CircleShadowView extends ImageView {
    int shadowRadius;

    public CircleShadowView(Context context, int color) {
        super(context);
        // Sizes are in dp and are turned into pixels by density. For example, at density 2 the
        // shadow offset is 3 px (3.5 truncated) and the radius is 7 px.
        float density = getResources().getDisplayMetrics().density;

        int fillColor = color;
        int shadowColor = 0x1E000000;
        int shadowY = (int) (1.75f * density);
        int shadowX = (int) (0.0f * density);
        shadowRadius = (int) (3.5f * density);

        ShapeDrawable circle;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            circle = new ShapeDrawable(new OvalShape());
            setElevation(4.0f * density);
        } else {
            OvalShape oval = new ShadowOvalShape(shadowRadius);
            circle = new ShapeDrawable(oval);
            // On these older versions, a paint shadow layer on a shape is drawn only through a
            // software layer.
            setLayerType(View.LAYER_TYPE_SOFTWARE, circle.getPaint());
            circle.getPaint().setShadowLayer(shadowRadius, shadowX, shadowY,
                    shadowColor);
            int padding = shadowRadius;
            // 如果Android的SDK版本小于Lollipop，则手动设置内边距
            setPadding(padding, padding, padding, padding);
        }
        circle.getPaint().setColor(fillColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(circle);
        } else {
            setBackgroundDrawable(circle);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 如果Android的版本小于5.0（Lollipop的API），则手动设置测量结果
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // For example, a 40-pixel measurement with shadowRadius 7 becomes 54, which leaves 7
            // pixels of shadow on each side.
            setMeasuredDimension(getMeasuredWidth() + shadowRadius * 2,
                    getMeasuredHeight() + shadowRadius * 2);
        }
    }

    protected class ShadowOvalShape extends OvalShape {
        protected RadialGradient gradient;

        protected Paint paint;

        protected ShadowOvalShape(int shadowRadius) {
            paint = new Paint();
            // Writes the radius back to the enclosing view's field, which updateGradient and draw
            // then read.
            CircleShadowView.this.shadowRadius = shadowRadius;
            updateGradient((int) super.rect().width());
        }

        protected void updateGradient(int size) {
            float radius = size / 2.0f;
            // The gradient is centered in a box of the given size and fades from translucent black
            // to transparent over shadowRadius.
            gradient = new RadialGradient(radius, radius, shadowRadius, new int[]{
                    0x3D000000, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            final View CircleShadowView = CircleShadowView.this;
            final int viewWidth = CircleShadowView.getWidth();
            final int viewHeight = CircleShadowView.getHeight();

            float width = viewWidth / 2.0f;
            float height = viewHeight / 2.0f;

            // The gradient circle is drawn at the full half-width first, and the fill circle is
            // drawn over it inset by shadowRadius. Both use the view's size, not the shape's
            // bounds.
            canvas.drawCircle(width, height, width, this.paint);
            canvas.drawCircle(width, height, width - shadowRadius, paint);
        }

        @Override
        protected void onResize(float width, float height) {
            super.onResize(width, height);
            updateGradient((int) width);
        }
    }
}
