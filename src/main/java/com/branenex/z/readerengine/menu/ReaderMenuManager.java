/*
 * Builds the reader menu and shows it in a ReaderPopupWindow sized to the anchor view. setupMenu
 * and setAnchorView must both run before showPopup, which otherwise only closes earlier popups and
 * returns. Each popup shown is added to popupWindows, so dismissAllPopups can close those still
 * showing and empty the list. The window is reused while it still wraps the current menu view. Its
 * dismiss listener and hideReaderMenu both end in the menu's onDismiss, which resets the menu's
 * panels.
 */
package com.branenex.z.readerengine.menu;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.branenex.z.components.entity.BookItem;
import com.branenex.z.components.settings2.ReaderSettings;
import com.branenex.z.core.log.Logger;
import com.branenex.z.core.util.PopupUtil;
import com.branenex.ui.widget.BasePopupWindow;

import java.util.ArrayList;

/**
 * Manages reader menu popups and interactions.
 */
public class ReaderMenuManager {

    private Activity activity;
    private ReaderMenuViewBase menuView;
    private ArrayList<BasePopupWindow> popupWindows;
    private ReaderPopupWindow popupWindow;
    private View anchorView;

    public ReaderMenuManager(Activity activity) {
        this.activity = activity;
        popupWindows = new ArrayList<BasePopupWindow>();
    }

    /**
     * Dismisses all currently shown popups.
     */
    public void dismissAllPopups() {
        for (int i = 0; i < popupWindows.size(); i++) {
            BasePopupWindow popup = popupWindows.get(i);
            if (popup != null && popup.isShowing()) {
                PopupUtil.dismiss(popup);
            }
        }
        // The list is emptied even of entries that were not showing, so each showPopup call starts
        // with only its own window tracked.
        popupWindows.clear();
    }

    public void setAnchorView(View anchor) {
        anchorView = anchor;
    }

    /**
     * Sets up the reader menu view.
     */
    public void setupMenu(
            ReaderSettings settings, BookItem book,
            ReaderMenuListener listener, View parent) {
        menuView = new ReaderMenuView(activity, settings, book, listener);
        menuView.setTag("Reader");
        menuView.setParent(parent);
    }

    /**
     * Hides the reader menu.
     */
    public void hideReaderMenu() {
        if (menuView != null) {
            if (menuView.isMenuShowing()) {
                menuView.hideMenu();
            }
            // onDismiss runs even when the menu was already hidden, so the panel flags are reset
            // either way.
            menuView.onDismiss();
        }
    }

    /**
     * Clears the menu view and popup references.
     */
    public void clearReferences() {
        menuView = null;
        popupWindow = null;
    }

    /**
     * Returns the reader menu view.
     */
    public ReaderMenuViewBase getReaderMenuView() {
        return menuView;
    }

    /**
     * Shows the reader menu as a popup.
     */
    public void showPopup() {
        dismissAllPopups();
        if (menuView == null) return;
        if (anchorView == null) return;

        // A new menu from setupMenu makes the stored window stale, so a new window is built at the
        // anchor's current width and height. It is handed to the menu, which needs it for
        // shouldDismiss and dismissPopup.
        if (popupWindow == null || popupWindow.getContentView() != menuView) {
            menuView.setTag("Reader");

            popupWindow = new ReaderPopupWindow(menuView, anchorView.getWidth(),
                    anchorView.getHeight());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (menuView != null) {
                        menuView.onDismiss();
                    }
                }
            });
            menuView.setPopupWin(popupWindow);
        }

        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(false);

        popupWindows.add(popupWindow);

        try {
            // ReaderPopupWindow.showAtLocation also runs the menu's showMenu; an exception from
            // showing is logged, not thrown.
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

}
