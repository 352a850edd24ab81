package com.branenex.z.core.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Applies the reader's brightness to its window. Levels run from 1 to 100; a level below 1 gives
 * the screen back to the system setting.
 */
public class BrightnessController {

    private Context context;

    public BrightnessController(Context context) {
        this.context = context;
    }

    public void setBrightness(int level) {
        if (!(context instanceof Activity)) {
            return;
        }
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.screenBrightness = level < 1 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.min(level, 100) / 100f;
        ((Activity) context).getWindow().setAttributes(params);
    }
}
