package com.branenex.z.readerengine.pagerender;

import com.branenex.z.components.settings2.ReaderSettings;
import com.branenex.z.core.AppContext;
import com.branenex.z.core.log.Logger;
import com.branenex.z.readerengine.R;

import java.util.ArrayList;

/**
 * Lists the typefaces the reader offers: the system font first, then each font file under
 * assets/fonts. The stored font setting ("-2_" plus the file name) marks the selected one.
 */
public class FontLoader {

    public ArrayList<FontItem> loadFonts() {
        ArrayList<FontItem> fonts = new ArrayList<>();
        ReaderSettings settings = ReaderSettings.getInstance();
        FontItem system = new FontItem();
        system.name = AppContext.getApplication().getString(R.string.xitong_ziti);
        system.fontPath = "";
        system.selected = settings.isFontInvalid();
        fonts.add(system);
        try {
            String[] files = AppContext.getApplication().getAssets().list("fonts");
            if (files != null) {
                for (String file : files) {
                    FontItem item = new FontItem();
                    item.fontPath = file;
                    int dot = file.lastIndexOf('.');
                    item.name = dot > 0 ? file.substring(0, dot) : file;
                    item.selected = ("-2_" + file).equals(settings.getFont());
                    fonts.add(item);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return fonts;
    }

    public static class FontItem {
        public String name;
        /**
         * File name under assets/fonts; empty for the system font.
         */
        public String fontPath;
        public boolean selected;
    }
}
