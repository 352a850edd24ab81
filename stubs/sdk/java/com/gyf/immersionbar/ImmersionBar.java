/*
 * Stand-in for ImmersionBar (com.gyf.immersionbar), which is not served here: a plain builder
 * written from the app's calls. Each with(...)...init() applies only what that chain set, on
 * API 21 and up (older systems are left as they are):
 * - the activity's content is laid out under the status bar, which is painted in the chosen colour
 *   (statusBarColor, transparentStatusBar);
 * - fitsSystemWindows(true) pads the content view (the layout set with setContentView) below the
 *   status bar, false puts back its own padding; before setContentView this waits until the
 *   content view is there;
 * - statusBarDarkFont(true) asks for dark status-bar icons (API 23 and up); below API 23 the bar
 *   colour is darkened by the given amount instead;
 * - keyboardEnable(true) makes the window resize for the soft keyboard;
 * - hideBar(FLAG_HIDE_STATUS_BAR) hides the status bar; a chain without it shows the bar.
 */
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {

    /** Top padding each content view had before fitsSystemWindows(true) replaced it. */
    private static final Map<View, Integer> ownTopPadding = new WeakHashMap<>();

    private final Activity activity;
    private Boolean fits;
    private Integer statusBarColor;
    private Boolean darkFont;
    private float darkenAmount;
    private boolean keyboardEnable;
    private BarHide barHide;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fits = fits;
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        statusBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        statusBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        darkFont = isDarkFont;
        darkenAmount = statusAlpha;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public ImmersionBar hideBar(BarHide barHide) {
        this.barHide = barHide;
        return this;
    }

    public void init() {
        if (activity == null || Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (barHide == BarHide.FLAG_HIDE_STATUS_BAR) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        boolean lightBarFlag = Build.VERSION.SDK_INT >= 23;
        if (darkFont != null && lightBarFlag) {
            flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);

        if (statusBarColor != null) {
            int color = statusBarColor;
            if (Boolean.TRUE.equals(darkFont) && !lightBarFlag) {
                color = ColorUtils.blendARGB(color, Color.BLACK, darkenAmount);
            }
            window.setStatusBarColor(color);
        }
        if (keyboardEnable) {
            int mode = window.getAttributes().softInputMode & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST;
            window.setSoftInputMode(mode | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (fits != null) {
            applyFits(decor, fits);
        }
    }

    private static void applyFits(final View decor, final boolean fits) {
        ViewGroup frame = decor.findViewById(android.R.id.content);
        View content = frame == null ? null : frame.getChildAt(0);
        if (content == null) {
            decor.post(() -> {
                ViewGroup laterFrame = decor.findViewById(android.R.id.content);
                if (laterFrame != null && laterFrame.getChildAt(0) != null) {
                    applyFits(decor, fits);
                }
            });
            return;
        }
        if (!ownTopPadding.containsKey(content)) {
            ownTopPadding.put(content, content.getPaddingTop());
        }
        if (!fits) {
            content.setPadding(content.getPaddingLeft(), ownTopPadding.get(content),
                    content.getPaddingRight(), content.getPaddingBottom());
        }
        content.setFitsSystemWindows(fits);
        ViewCompat.requestApplyInsets(content);
    }
}
