/*
 * Popup that shows the reader menu: showAtLocation opens the window and then starts the menu's
 * showMenu, and dismissNow closes it immediately. Both log exceptions instead of throwing.
 */
package com.branenex.z.readerengine.menu;

import android.view.View;

import com.branenex.z.core.log.Logger;
import com.branenex.ui.widget.BasePopupWindow;

/**
 * Popup window for displaying reader menu.
 */
public class ReaderPopupWindow extends BasePopupWindow {
    private ReaderMenuViewBase menu;

    public ReaderPopupWindow(
            ReaderMenuViewBase menu, int width,
            int height) {
        super(menu, width, height);
        this.menu = menu;
    }

    public void dismissNow() {
        try {
            super.dismiss();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void showAtLocation(View anchor, int gravity, int x, int y) {
        try {
            super.showAtLocation(anchor, gravity, x, y);
            // showMenu runs only if opening the window did not throw.
            menu.showMenu();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

}
