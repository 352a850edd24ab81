package com.branenex.z.core.util;

import android.widget.PopupWindow;

import com.branenex.z.core.log.Logger;

public class PopupUtil {

    /**
     * Closes the popup if it is showing; a null popup or a window that is already gone is ignored.
     */
    public static void dismiss(PopupWindow popup) {
        if (popup == null || !popup.isShowing()) {
            return;
        }
        try {
            popup.dismiss();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
