/*
 * Wraps a popup's content in an inflated frame that carries a night-mode mask, and routes dismiss
 * and show calls through error handling. The first setContentView call for a view not tagged
 * "Reader" inflates the frame, adds the caller's view under its popup container and styles the
 * mask. It then calls setContentView again with the frame, which this time hands the frame to
 * PopupWindow and shows or hides the mask according to NightModeSettings. The constructor resizes
 * the wrapped child if the frame already exists, and dismiss defers the real dismissal through a
 * Handler post.
 */
package com.branenex.ui.widget;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.branenex.z.components.settings.NightModeSettings;
import com.branenex.z.core.log.Logger;

public class BasePopupWindow extends PopupWindow {
    private View nightMask;
    private View contentRoot;

    /**
     * contentRoot can only be non-null here if setContentView ran during the superclass
     * constructor; the field has no initializer, so a value stored then survives. In that case the
     * caller's view, the popup container's first child, is given the popup's width and height as
     * RelativeLayout params.
     */
    public BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        View root = this.contentRoot;
        if (root != null) {
            RelativeLayout popup = (RelativeLayout) root.findViewById(R.id.popup);
            if (popup.getChildAt(0) != null) {
                popup.getChildAt(0).setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            }
        }

    }

    private int cornerRadius;
    private int strokeWidth;
    private boolean roundedBackground;

    /**
     * Builds the rounded mask background from a fixed colour, the given corner radius and a stroke
     * of the given width in colour 0.
     */
    private GradientDrawable createBackground(int cornerRadius, int strokeWidth) {
        int backgroundColor = Color.parseColor("#b6000000");
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(backgroundColor);
        bg.setCornerRadius(cornerRadius);
        bg.setStroke(strokeWidth, 0);
        return bg;
    }

    /**
     * Performs the actual PopupWindow dismissal, printing any exception it raises instead of
     * throwing it.
     */
    private void dismissNow() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Defers the dismissal to a later pass of the calling thread's message loop instead of
     * dismissing synchronously. new Handler() needs a Looper on the calling thread; without one
     * the constructor throws, the exception is logged and the popup stays shown.
     */
    public void dismiss() {
        try {
            Handler h = new Handler();
            h.post(new Runnable() {
                public void run() {
                    if (BasePopupWindow.this != null) {
                        dismissNow();
                    }

                }
            });
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    public void setContentView(View contentView) {
        if (contentView == null) {
            return;
        }
        // Views tagged "Reader", with the tag compared by its string value, skip the wrapper and
        // go straight to PopupWindow.
        if (contentView.getTag() != null && "Reader".equals(String.valueOf(contentView.getTag()))) {
            super.setContentView(contentView);
        } else {
            if (this.contentRoot == null) {
                // The view is about to be added to the inflated frame, and a view that still has a
                // parent cannot be added to another ViewGroup, so it is detached first.
                if (contentView.getParent() != null) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }

                this.contentRoot = LayoutInflater.from(contentView.getContext()).inflate(R.layout.qdpopupwindow_layout, null);
                RelativeLayout popup = (RelativeLayout) this.contentRoot.findViewById(R.id.popup);
                popup.addView(contentView);
                this.nightMask = this.contentRoot.findViewById(R.id.night);
                // The rounded background needs roundedBackground true and both strokeWidth and
                // cornerRadius non-zero; otherwise the mask gets a flat colour.
                if (roundedBackground && strokeWidth != 0 && cornerRadius != 0) {
                    this.nightMask.setBackgroundDrawable(this.createBackground(cornerRadius, strokeWidth));
                } else {
                    this.nightMask.setBackgroundColor(-1241513984);
                }

                // Recursive call: contentRoot is now set, so this takes the else branch below and
                // installs the frame with the night-mode visibility applied.
                setContentView(this.contentRoot);
            } else {
                // Once contentRoot exists, any later view reaches PopupWindow as given rather than
                // being wrapped again; only the mask visibility is refreshed.
                super.setContentView(contentView);
                // The mask is shown only when isNightMode returns 1; any other value hides it.
                if (NightModeSettings.isNightMode() == 1) {
                    this.nightMask.setVisibility(View.VISIBLE);
                } else {
                    this.nightMask.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * The show variants pass straight to PopupWindow but log any exception instead of letting it
     * reach the caller.
     */
    public void showAsDropDown(View anchor) {
        try {
            super.showAsDropDown(anchor);
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        try {
            super.showAsDropDown(anchor, xoff, yoff);
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            Logger.logException(e);
        }

    }
}
