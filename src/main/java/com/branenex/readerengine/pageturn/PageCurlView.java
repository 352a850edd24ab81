/*
 * Draws a page-turn animation: the current page, the curled-over corner shown as a dimmed mirror
 * image, the next page revealed under the curl, and gradient shadows along the fold and the flap's
 * edges. Callers supply bitmaps with setBitmaps and drive the drag through startDrag, moveTouch or
 * onTouchUp, which set the dragged corner and the touch point. onDraw then either paints a static
 * page, with an optional lens circle, or runs drawPage, which recomputes the shared points A–H and
 * draws in a fixed order. That order matters because drawFrontPage rebuilds pagePath, which the
 * later clips use, and drawFoldShadow sets angle, which drawBackPage uses.
 */
package com.branenex.readerengine.pageturn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import com.branenex.z.core.util.TextMeasure;
import com.branenex.z.core.log.Logger;

/**
 * 翻页动画
 */
public class PageCurlView extends View {

    /**
     * 拖动的是右上角或左下角
     */
    private boolean fromLeft;

    /**
     * 背面阴影(从左到右)
     */
    private GradientDrawable backShadowLeft;

    /**
     * 背面阴影(从右到左)
     */
    private GradientDrawable backShadowRight;


    /**
     * 翻页计算用到的各个点
     */
    private PointF A = new PointF(), B = new PointF(), C = new PointF(), D = new PointF();
    /**
     * E and F are replaced by new objects from intersect on each update; G and H are the midpoints
     * (t = 0.5) of the quadratic curves A→E (control B) and C→F (control D).
     */
    private PointF E = new PointF(), F = new PointF(), G = new PointF(), H = new PointF();

    /**
     * 当前位置
     */
    private PointF touch = new PointF();

    /**
     * 中点坐标
     */
    private float midX;
    private float midY;

    /**
     * 背面翻转矩阵的值
     */
    private float[] martrixArray = {0, 0, 0, 0, 0, 0, 0, 0, 1f};

    /**
     * 拖动的页角坐标
     */
    private int cornerX = 0;
    /**
     * updateCorner always sets cornerX to viewWidth and cornerY to 0 or viewHeight; reset sets
     * both to 0.
     */
    private int cornerY = 0;

    /**
     * 翻页动画的path
     */
    private Path pagePath;

    /**
     * 背面画笔
     */
    private Paint bitmapPaint;

    /**
     * View宽
     */
    private int viewWidth;

    /**
     * View高
     */
    private int viewHeight;

    /**
     * 背面矩阵
     */
    private Matrix reflectMatrix;

    /**
     * 阴影颜色,用于构造渐变
     */
    private int[] darkColors;
    private int[] lightColors;

    /**
     * 折叠阴影
     */
    private GradientDrawable foldShadowLeft;
    private GradientDrawable foldShadowRight;

    /**
     * 背面颜色滤镜
     */
    private ColorMatrixColorFilter shadowFilter;

    /**
     * 左右边线阴影，上下边线阴影
     */
    private GradientDrawable leftEdgeShadow;
    private GradientDrawable rightEdgeShadow;
    private GradientDrawable topEdgeShadow;
    private GradientDrawable bottomEdgeShadow;

    /**
     * 记录对角线,便于阴影绘制
     */
    private float diagonal;

    /**
     * 折叠阴影的旋转角度
     */
    private float angle;

    /**
     * 触点到页角的距离
     */
    private float dragDistance;

    /**
     * Half the size of the lens circle; init sets it to 45 dp.
     */
    private int radius;
    private boolean existPage;
    private boolean showCircle;
    /**
     * When true, onDraw paints only the front bitmap and skips the curl.
     */
    private boolean bitmapOnly;
    private ShapeDrawable ovalDrawable;
    private Paint strokePaint;
    private float circleX;
    private float circleY;
    private Bitmap frontBitmap;
    private Bitmap backBitmap;
    /**
     * Shared working path, rebuilt at the start of each drawing step, so its contents are only
     * valid inside that step.
     */
    private Path scratchPath;
    private Matrix circleMatrix = new Matrix();

    /**
     * 构造方法，加载资源
     *
     * @param context
     * @param viewWidth
     * @param viewHeight
     */
    public PageCurlView(Context context, int viewWidth, int viewHeight) {
        super(context);

        // init replaces this value with 45 dp, so 90 never reaches drawing.
        radius = 90;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        init();
    }

    private int dpToPx(float dp) {
        return TextMeasure.dpToPx(getContext(), dp);
    }

    /**
     * Returns where line ptA–ptB crosses line ptC–ptD, using slope k and intercept b for each
     * line. Each pair needs different x values and the lines must not be parallel, otherwise float
     * division yields infinities or NaN in the result.
     */
    private PointF intersect(PointF ptA, PointF ptB, PointF ptC, PointF ptD) {
        PointF result = new PointF();
        float k1 = (ptB.y - ptA.y) / (ptB.x - ptA.x);
        float b1 = (ptB.y * ptA.x - ptA.y * ptB.x) / (ptA.x - ptB.x);
        float k2 = (ptD.y - ptC.y) / (ptD.x - ptC.x);
        float b2 = (ptD.y * ptC.x - ptC.y * ptD.x) / (ptC.x - ptD.x);
        result.x = (b2 - b1) / (k1 - k2);
        result.y = k1 * result.x + b1;
        return result;
    }

    /**
     * 初始化阴影、画笔和路径
     */
    private void init() {
        // Length of the page diagonal, used as the length of every shadow strip so a strip still
        // spans the page at any rotation.
        diagonal = (float) Math.hypot(viewWidth, viewHeight);
        pagePath = new Path();
        scratchPath = new Path();
        bitmapPaint = new Paint();
        bitmapPaint.setStyle(Paint.Style.FILL);
        ColorMatrix colorMatrix = new ColorMatrix();
        // Maps each colour channel c to 0.55·c + 80 and alpha to 0.2·alpha; for example white 255
        // becomes about 220 and black becomes 80, giving the back of the page a faded, translucent
        // look.
        colorMatrix.set(new float[]{
                0.55f, 0, 0, 0, 80.0f,
                0, 0.55f, 0, 0, 80.0f,
                0, 0, 0.55f, 0, 80.0f,
                0, 0, 0, 0.2f, 0});
        shadowFilter = new ColorMatrixColorFilter(colorMatrix);
        reflectMatrix = new Matrix();
        touch.x = 0.01f;
        touch.y = 0.01f;
        initShadows();
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(dpToPx(3));
        // Stroke width and radius depend on density, so they are set here once the context is
        // available.
        radius = dpToPx(45);
    }

    private void setCircleBitmap(Bitmap mDefaultCircleBitmap) {
        try {
            // Builds an oval drawable filled by a clamped shader over the bitmap; if allocation
            // runs out of memory the error is logged and ovalDrawable keeps its previous value,
            // possibly null.
            Bitmap bitmap = Bitmap.createScaledBitmap(mDefaultCircleBitmap, mDefaultCircleBitmap.getWidth() * 1, mDefaultCircleBitmap.getHeight() * 1, true);
            if (bitmap != null && !bitmap.isRecycled()) {
                BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                ovalDrawable = new ShapeDrawable(new OvalShape());
                ovalDrawable.getPaint().setShader(bitmapShader);
                ovalDrawable.setBounds(0, 0, radius * 2, radius * 2);
            }
        } catch (OutOfMemoryError outOfMemoryError) {
            Logger.logException(outOfMemoryError);
        }
    }

    /**
     * 初始化阴影/折叠阴影/边线阴影
     */
    private void initShadows() {
        // The first colour has no alpha byte, so it is fully transparent; the back shadow fades
        // from clear to 0xb0 alpha across its width.
        int[] mBackShadowColors = {0x666666, 0xb0666666};
        backShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                mBackShadowColors);
        backShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        backShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                mBackShadowColors);
        backShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        /**折叠阴影*/
        darkColors = new int[]{0xff333333, 0x00333333};

        // Fold shadows fade from opaque dark grey to transparent, pointing away from the fold line
        // in each direction.
        foldShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                darkColors);
        foldShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        foldShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                darkColors);
        foldShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        /**边缘阴影*/
        lightColors = new int[]{0x80333333, 0x00333333};

        // Edge shadows start at half alpha (0x80) and fade to transparent, one drawable per side
        // of the flap.
        leftEdgeShadow = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, lightColors);
        leftEdgeShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        rightEdgeShadow = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT, lightColors);
        rightEdgeShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        topEdgeShadow = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, lightColors);
        topEdgeShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        bottomEdgeShadow = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, lightColors);
        bottomEdgeShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    /**
     * 更新点的位置，非常重要，绘制部分的东西都依赖此
     */
    public void updatePoints() {
        // B and D are where the perpendicular bisector of touch–corner meets the corner's
        // horizontal and vertical edges. Example: corner (1000,1600) and touch (600,1200) give mid
        // (800,1400), B = (800 − 200²/200, 1600) = (600,1600), and D = (1000, 1400 − 200²/200) =
        // (1000,1200).
        midX = (touch.x + cornerX) / 2;
        midY = (touch.y + cornerY) / 2;
        B.x = midX - (cornerY - midY) * (cornerY - midY) / (cornerX - midX);
        B.y = cornerY;
        D.x = cornerX;
        D.y = midY - (cornerX - midX) * (cornerX - midX)
                / (cornerY - midY);

        // A lies beyond B by half the B-to-corner distance; in the example, A.x = 600 − 400/2 =
        // 400.
        A.x = B.x - (cornerX - B.x) / 2;
        A.y = cornerY;

        // A点超出页面时，按比例收回触点并重新计算
        if (touch.x > 0 && touch.x < viewWidth) {
            // If A leaves the page, the touch point is pulled toward the corner along the same
            // line and every point is recomputed. Example with width 1000, corner (1000,1600) and
            // touch (100,600): A.x ≈ −508 becomes 1508, so f2 = 1000·900/1508 ≈ 597, touch.x ≈
            // 403, and touch.y = 1600 − 597·1000/900 ≈ 937. The touch field itself is changed.
            if (A.x < 0 || A.x > viewWidth) {

                if (A.x < 0) {
                    A.x = viewWidth - A.x;
                }

                float f1 = Math.abs(cornerX - touch.x);
                float f2 = viewWidth * f1 / A.x;
                touch.x = Math.abs(cornerX - f2);

                float f3 = Math.abs(cornerX - touch.x) * Math.abs(cornerY - touch.y) / f1;
                touch.y = Math.abs(cornerY - f3);

                midX = (touch.x + cornerX) / 2;
                midY = (touch.y + cornerY) / 2;

                B.x = midX - (cornerY - midY) * (cornerY - midY) / (cornerX - midX);
                B.y = cornerY;

                D.x = cornerX;
                D.y = midY - (cornerX - midX) * (cornerX - midX)
                        / (cornerY - midY);

                A.x = B.x - (cornerX - B.x) / 2;
            }
        }

        // C sits on the corner's vertical edge, half the D-to-corner distance beyond D; in the
        // example C = (1000, 1200 − 400/2) = (1000,1000).
        C.x = cornerX;
        C.y = D.y - (cornerY - D.y) / 2;

        // Distance from the (possibly clamped) touch to the corner; it sets the fold shadow width
        // and is read by isFlipping.
        dragDistance = (float) Math.hypot(touch.x - cornerX, touch.y - cornerY);

        /**设置点*/
        E = intersect(touch, B, A, C);
        F = intersect(touch, D, A, C);
        // G and H are the quadratic Bezier points at t = 0.5, so the flap polygon in drawBackPage
        // meets the curves at their vertices.
        G.x = (A.x + 2 * B.x + E.x) / 4;
        G.y = (2 * B.y + A.y + E.y) / 4;
        H.x = (C.x + 2 * D.x + F.x) / 4;
        H.y = (2 * D.y + C.y + F.y) / 4;
    }

    /**
     * 翻页坐标处理
     *
     * @param x
     * @param y
     */
    public void updateCorner(float x, float y) {
        // Only y is read; the top corner is chosen when y is in the upper half (integer half of
        // viewHeight), otherwise the bottom corner.
        if (y <= viewHeight / 2) {
            cornerY = 0;
        } else {
            cornerY = viewHeight;
        }

        cornerX = viewWidth;

        // Because cornerX is always viewWidth here, fromLeft is true for the top-right corner and
        // false for the bottom-right one.
        if ((cornerX == 0 && cornerY == viewHeight)
                || (cornerX == viewWidth && cornerY == 0)) {
            fromLeft = true;
        } else {
            fromLeft = false;
        }
    }

    /**
     * 绘制翻页
     */
    private void drawPage(Canvas canvas) {
        // Without a page, every point and the corner are zeroed, so pagePath becomes degenerate
        // and the front bitmap covers the view.
        if (!existPage) {
            resetTouch();
        } else {
            updatePoints();
        }
        // drawFrontPage must run first: it rebuilds pagePath, which the other three steps clip
        // against.
        drawFrontPage(canvas, frontBitmap);
        drawFoldShadow(canvas, backBitmap);
        drawCornerShadows(canvas);
        drawBackPage(canvas, frontBitmap);
    }

    /**
     * 绘制翻起页背面及阴影
     *
     * @param canvas
     */
    private void drawBackPage(Canvas canvas, Bitmap bitmap) {
        // Each term works out to about a quarter of the gap between B and the corner, and between
        // D and the corner; with A 400, B 600, C 1000 and D 1200 both give 100, so the strip is
        // 100 wide.
        float f1 = Math.abs((int) (A.x + B.x) / 2 - B.x);
        float f2 = Math.abs((int) (C.y + D.y) / 2 - D.y);
        float shadowRange = Math.min(f1, f2);
        scratchPath.reset();
        // Polygon of the curled flap: the two curve vertices H and G, the tips E and F, and the
        // touch point.
        scratchPath.moveTo(H.x, H.y);
        scratchPath.lineTo(G.x, G.y);
        scratchPath.lineTo(E.x, E.y);
        scratchPath.lineTo(touch.x, touch.y);
        scratchPath.lineTo(F.x, F.y);
        scratchPath.close();

        // 画出背面翻起部分
        int leftFold, rightFold;
        GradientDrawable shadowDrawable;
        // The strip lies on the corner side of A: right of A for the top corner, left of A for the
        // bottom corner, padded by 1 pixel each side.
        if (fromLeft) {
            leftFold = (int) (A.x - 1);
            rightFold = (int) (A.x + shadowRange + 1);
            shadowDrawable = backShadowLeft;
        } else {
            leftFold = (int) (A.x - shadowRange - 1);
            rightFold = (int) (A.x + 1);
            shadowDrawable = backShadowRight;
        }
        canvas.save();
        try {
            // The back image is limited to the curled region intersected with the flap polygon; if
            // a clip call throws, the exception is logged and drawing continues without that clip.
            canvas.clipPath(pagePath);
            canvas.clipPath(scratchPath, Region.Op.INTERSECT);
        } catch (Exception e) {
            Logger.logException(e);
        }

        bitmapPaint.setColorFilter(shadowFilter);

        // Builds a 2×2 reflection across the line through B with direction (cornerX − B.x, D.y −
        // cornerY), which is the line B→D, the fold line; in the example the corner (1000,1600) is
        // mirrored onto the touch point (600,1200).
        float dis = (float) Math.hypot(cornerX - B.x, D.y - cornerY);
        float f8 = (cornerX - B.x) / dis;
        float f9 = (D.y - cornerY) / dis;
        martrixArray[0] = 1 - 2 * f9 * f9;
        martrixArray[1] = 2 * f8 * f9;
        martrixArray[3] = martrixArray[1];
        martrixArray[4] = 1 - 2 * f8 * f8;

        reflectMatrix.reset();
        reflectMatrix.setValues(martrixArray);
        // Translating by −B before and +B after makes the reflection pass through B instead of the
        // origin.
        reflectMatrix.preTranslate(-B.x, -B.y);
        reflectMatrix.postTranslate(B.x, B.y);
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, reflectMatrix, bitmapPaint);
        }
        bitmapPaint.setColorFilter(null);
        // 旋转
        canvas.rotate(angle, A.x, A.y);
        // angle comes from drawFoldShadow, which runs earlier in drawPage; the vertical strip at
        // A, rotated by it, lies along the fold line.
        shadowDrawable.setBounds(leftFold, (int) A.y, rightFold,
                (int) (A.y + diagonal));
        shadowDrawable.draw(canvas);
        canvas.restore();
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 画角落阴影
     *
     * @param canvas
     */
    private void drawCornerShadows(Canvas canvas) {
        double checkTouch;
        if (fromLeft) {
            // Angle of the line from B to touch, with y mirrored depending on the corner, so the
            // offset point below is placed symmetrically for both corners.
            checkTouch = Math.atan2(B.y - touch.y, touch.x - B.x);
        } else {
            checkTouch = Math.atan2(touch.y - B.y, touch.x - B.x);
        }
        double h0 = Math.PI / 4 - checkTouch;
        // (f3, f4) is a point 35.35 pixels from touch along the angle π/4 − checkTouch; it closes
        // both triangles that hold the flap's edge shadows.
        double f1 = 35.35 * Math.cos(h0);
        double f2 = 35.35 * Math.sin(h0);
        float f3 = (float) (touch.x + f1);

        float f4;
        if (fromLeft) {
            f4 = (float) (touch.y + f2);
        } else {
            f4 = (float) (touch.y - f2);
        }

        scratchPath.reset();
        scratchPath.moveTo(f3, f4);
        scratchPath.lineTo(touch.x, touch.y);
        scratchPath.lineTo(B.x, B.y);
        scratchPath.lineTo(A.x, A.y);
        scratchPath.close();

        canvas.save();
        try {
            // The XOR clip keeps the area outside the curled region; intersecting with the
            // triangle leaves only a thin band just outside the flap edge touch–B.
            canvas.clipPath(pagePath, Region.Op.XOR);
            canvas.clipPath(scratchPath, Region.Op.INTERSECT);
        } catch (Exception e) {
            Logger.logException(e);
        }

        int left;
        int right;
        GradientDrawable drawable;

        // The strip is 25 pixels wide, placed on the side of B that faces away from the flap for
        // the current corner.
        if (fromLeft) {
            left = (int) (B.x);
            right = (int) B.x + 25;
            drawable = leftEdgeShadow;
        } else {
            left = (int) (B.x - 25);
            right = (int) B.x + 1;
            drawable = rightEdgeShadow;
        }
        // Rotates a vertical strip ending at B onto the line from B toward touch; for example B
        // (600,1600) and touch (600,1200) give atan2(0, 400) = 0°, so the strip stays upright
        // along B→touch.
        float rotateDegrees = (float) Math.toDegrees(Math.atan2(touch.x - B.x, B.y - touch.y));
        canvas.rotate(rotateDegrees, B.x, B.y);
        drawable.setBounds(left, (int) (B.y - diagonal), right, (int) (B.y));
        drawable.draw(canvas);
        canvas.restore();

        // Second triangle, for the flap edge touch–D, reusing the same offset point.
        scratchPath.reset();
        scratchPath.moveTo(f3, f4);
        scratchPath.lineTo(touch.x, touch.y);
        scratchPath.lineTo(D.x, D.y);
        scratchPath.lineTo(C.x, C.y);
        scratchPath.close();
        canvas.save();
        try {
            canvas.clipPath(pagePath, Region.Op.XOR);
            canvas.clipPath(scratchPath, Region.Op.INTERSECT);
        } catch (Exception e) {
            Logger.logException(e);
        }

        int top;
        int bottom;
        if (fromLeft) {
            top = (int) (D.y);
            bottom = (int) (D.y + 25);
            drawable = topEdgeShadow;
        } else {
            top = (int) (D.y - 25);
            bottom = (int) (D.y + 1);
            drawable = bottomEdgeShadow;
        }
        // Turns a horizontal strip ending at D onto the line from touch to D.
        rotateDegrees = (float) Math.toDegrees(Math.atan2(D.y - touch.y, D.x - touch.x));
        canvas.rotate(rotateDegrees, D.x, D.y);
        float temp;
        // When D lies above the page, viewHeight is subtracted before the distance is measured.
        if (D.y < 0) {
            temp = D.y - viewHeight;
        } else {
            temp = D.y;
        }

        // If D's distance exceeds the diagonal, the strip is shifted left by that distance so it
        // still reaches D; otherwise it spans one diagonal ending at D.
        int hmg = (int) Math.hypot(D.x, temp);
        if (hmg > diagonal) {
            drawable.setBounds((int) (D.x - 25) - hmg, top, (int) (D.x + diagonal)
                    - hmg, bottom);
        } else {
            drawable.setBounds((int) (D.x - diagonal), top, (int) (D.x), bottom);
        }
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * 绘制前页
     *
     * @param canvas
     */
    private void drawFrontPage(Canvas canvas, Bitmap bitmap) {
        // pagePath is the region taken away from the front page: curve A→E around B, straight to
        // touch and on to F, curve F→C around D, then the corner.
        pagePath.reset();
        pagePath.moveTo(A.x, A.y);
        // A->E的弧线
        pagePath.quadTo(B.x, B.y, E.x, E.y);
        pagePath.lineTo(touch.x, touch.y);
        // touch->F直线
        pagePath.lineTo(F.x, F.y);
        // F->C的弧线
        pagePath.quadTo(D.x, D.y, C.x, C.y);
        pagePath.lineTo(cornerX, cornerY);
        pagePath.close();
        // 画出前翻页
        canvas.save();
        try {
            // XOR with the full canvas clip leaves everything outside the curled region, so the
            // front bitmap is drawn only where the page is still flat.
            canvas.clipPath(pagePath, Region.Op.XOR);
        } catch (Exception e) {
            Logger.logException(e);
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        canvas.restore();
    }

    /**
     * 绘制圆形放大区域
     */
    private void drawRotatingCircle(Canvas canvas) {
        // The oval shader is rebuilt from frontBitmap on each call; if that fails, no lens is
        // drawn.
        setCircleBitmap(frontBitmap);
        if (ovalDrawable == null) {
            return;
        }
        // The shader is offset so the lens centre shows the bitmap pixel at (circleX, circleY + 5
        // dp), at the same scale as the page.
        circleMatrix.setTranslate(((float) radius) - (circleX * 1), (((float) radius) - (circleY * 1)) - dpToPx(5));
        ovalDrawable.getPaint().getShader().setLocalMatrix(circleMatrix);
        // The lens is moved radius + 50 dp away from the point it shows: downward in the top
        // quarter of the view, upward elsewhere.
        if (circleY < viewHeight / 4) {
            circleY += (float) (radius + dpToPx(50));
        } else {
            circleY -= (float) (radius + dpToPx(50));
        }
        // A square of side 2·radius centred on the lens position, with a white stroke ring of the
        // same radius drawn over it.
        Rect rect = new Rect();
        rect.left = ((int) circleX) - radius;
        rect.right = ((int) circleX) + radius;
        rect.top = ((int) circleY) - radius;
        rect.bottom = ((int) circleY) + radius;
        ovalDrawable.setBounds(rect);
        ovalDrawable.draw(canvas);
        canvas.drawCircle(circleX, circleY, (float) radius, strokePaint);
    }

    /**
     * Draws the bitmap at the origin with no clip or filter.
     */
    private void drawStaticPage(Canvas canvas, Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    /**
     * 绘制折叠线阴影
     *
     * @param canvas
     */
    private void drawFoldShadow(Canvas canvas, Bitmap bitmap) {
        // Region between the fold curve vertices and the corner, where the page underneath shows
        // through the curl.
        scratchPath.reset();
        scratchPath.moveTo(A.x, A.y);
        scratchPath.lineTo(G.x, G.y);
        scratchPath.lineTo(H.x, H.y);
        scratchPath.lineTo(C.x, C.y);
        scratchPath.lineTo(cornerX, cornerY);
        scratchPath.close();
        // Fold direction in degrees, stored for drawBackPage; for B (600,1600), D (1000,1200) and
        // corner (1000,1600) it is atan2(−400, −400) = −135°.
        angle = (float) Math.toDegrees(Math.atan2(B.x - cornerX, D.y - cornerY));

        int mFoldShadowLeft, mFoldShadowRight;
        GradientDrawable shadowDrawable;
        // The strip is a quarter of dragDistance wide, about 141 in the example, and sits on the
        // corner side of A.
        if (fromLeft) {
            mFoldShadowLeft = (int) (A.x);
            mFoldShadowRight = (int) (A.x + dragDistance / 4);
            shadowDrawable = foldShadowLeft;
        } else {
            mFoldShadowLeft = (int) (A.x - dragDistance / 4);
            mFoldShadowRight = (int) A.x;
            shadowDrawable = foldShadowRight;
        }
        // 根据页角画出阴影
        canvas.save();
        try {
            // Clipping to pagePath and the polygon restricts the second bitmap to the revealed
            // area.
            canvas.clipPath(pagePath);
            canvas.clipPath(scratchPath, Region.Op.INTERSECT);
        } catch (Exception e) {
            Logger.logException(e);
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        //翻页行走角度
        canvas.rotate(angle, A.x, A.y);
        // The strip starts at A and extends one diagonal; after the −135° rotation of the example
        // it runs from A(400,1600) up-right along A→C.
        shadowDrawable.setBounds(mFoldShadowLeft, (int) A.y, mFoldShadowRight, (int) (A.y + diagonal));
        shadowDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Zeroes every point, dragDistance and the corner, so isFlipping returns false until the next
     * update.
     */
    private void reset() {
        midX = 0f;
        midY = 0f;
        B.x = 0f;
        B.y = 0f;
        D.x = 0f;
        D.y = 0f;
        A.x = 0f;
        A.y = 0f;
        C.x = 0f;
        C.y = 0f;
        dragDistance = 0f;
        // E and F get fresh objects because intersect normally replaces them each update.
        E = new PointF();
        F = new PointF();
        G.x = 0f;
        G.y = 0f;
        H.x = 0f;
        H.y = 0f;
        cornerX = 0;
        cornerY = 0;
    }

    /**
     * Only stores the point; nothing is recomputed until updatePoints runs, either directly or
     * from drawPage.
     */
    public void setTouch(float x, float y) {
        touch.set(x, y);
    }

    /**
     * 复位点
     */
    public void resetTouch() {
        touch.x = 0f;
        touch.y = 0f;
        reset();
    }

    /**
     * 根据触点更新页角和各点
     *
     * @param touchX
     * @param touchY
     */
    public void onTouchUp(float touchX, float touchY) {
        // Chooses the corner from touchY, stores the touch point, then recomputes all points at
        // once.
        updateCorner(touchX, touchY);
        setTouch(touchX, touchY);
        updatePoints();
    }

    /**
     * 释放所有bitmap
     */
    public void recycleBitmaps() {
        // Each bitmap draw checks isRecycled, so after this call the curl steps skip the recycled
        // images.
        recycleBitmap(frontBitmap);
        recycleBitmap(backBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fills the whole view first so any area no bitmap covers shows bgColor; until setBgColor
        // is called the value is 0, which is transparent.
        canvas.drawColor(bgColor);
        if (bitmapOnly) {
            drawStaticPage(canvas, frontBitmap);
            if (showCircle) {
                drawRotatingCircle(canvas);
            }
        } else {
            drawPage(canvas);
        }
    }

    private int bgColor;

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * Integer offsets derived from the touch point and the current corner. Example with width
     * 1000, height 1600, touch (600,1200) and bottom-right corner: flipping gives x = −1600 + 1 =
     * −1599 and y = 1600 − 1200 − 1 = 399; not flipping gives x = 401 and y = 400.
     */
    public int[] getPagePosition(boolean isFlipping) {
        int[] data;
        if (isFlipping) {
            int x;
            if (cornerX > 0) {
                x = -((int) (((float) viewWidth) + touch.x)) + 1;
            } else {
                x = ((int) (viewWidth - touch.x + viewWidth)) - 1;
            }

            int y;
            if (cornerY > 0) {
                y = (viewHeight - ((int) touch.y)) - 1;
            } else {
                y = (((int) (1.0f - touch.y)) + 1);
            }
            data = new int[]{x, y};
        } else {
            int x;
            if (cornerX > 0) {
                x = (((int) (((float) viewWidth) - touch.x)) + 1);
            } else {
                x = ((int) (1.0f - touch.x));
            }

            int y;
            if (cornerY > 0) {
                y = viewHeight - ((int) touch.y);
            } else {
                y = ((int) (1.0f - touch.y));
            }
            data = new int[]{x, y};
        }
        return data;
    }

    /**
     * Picks the corner from f2 and stores the start point without recomputing any points.
     */
    public void startDrag(float f, float f2) {
        updateCorner(f, f2);
        setTouch(f, f2);
    }

    /**
     * updateCorner reads only its y argument, so the corner follows f2 and f3 has no effect.
     */
    public void moveTouch(float f, float f2, float f3) {
        updateCorner(f3, f2);
        setTouch(f, f2);
    }

    public boolean isFlipping() {
        // True once the drag distance exceeds a tenth of the width, using integer division; for a
        // width of 1000 the threshold is 100.
        return this.dragDistance > ((float) (this.viewWidth / 10));
    }

    /**
     * With z true this returns the same values as getPagePosition(false); with z false it matches
     * getPagePosition(true) except that three of its branches skip the ±1 adjustment.
     */
    public int[] getCornerPosition(boolean z) {
        int i;
        int i2;
        if (!z) {
            if (this.cornerX > 0) {
                i = -((int) (((float) this.viewWidth) + this.touch.x)) + 1;
            } else {
                i = (int) (((float) this.viewWidth) - this.touch.x + this.viewWidth);
            }
            if (this.cornerY > 0) {
                i2 = this.viewHeight - ((int) this.touch.y);
            } else {
                i2 = (int) (1.0f - this.touch.y);
            }
        } else {
            if (this.cornerX > 0) {
                i = (int) (((float) this.viewWidth) - this.touch.x);
                i++;
            } else {
                i = (int) (1.0f - this.touch.x);
            }
            if (this.cornerY > 0) {
                i2 = this.viewHeight - ((int) this.touch.y);
            } else {
                i2 = (int) (1.0f - this.touch.y);
            }
        }
        return new int[]{i, i2};
    }

    /**
     * The first bitmap is used for the flat page, the curl's back face and the lens; the second is
     * shown under the curl.
     */
    public void setBitmaps(Bitmap bitmap, Bitmap bitmap2) {
        this.frontBitmap = bitmap;
        this.backBitmap = bitmap2;
    }

    /**
     * Selects, on each draw, whether drawPage recomputes points from the touch or resets them.
     */
    public void setExistPage(boolean z) {
        this.existPage = z;
    }

    /**
     * Switches onDraw to the plain page and hides the lens.
     */
    public void showStatic() {
        this.bitmapOnly = true;
        this.showCircle = false;
    }
}
